package com.dongmu;

import java.util.Map;

/**
 * Stand-in for the HTTP library's task type: the listener that DmHttp.get answers on the main
 * thread.
 */
public class HttpTask {

    public interface OnRequestListener {
        /** code is the HTTP status, or "-1" when the request could not be made. */
        void onCompleted(String code, String body, String cookie, Map<String, String> headers);

        void onFailed(String code, String message);
    }
}
