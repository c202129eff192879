package com.dongmu;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the HTTP helper library the quote screens use: a loading dialog, a toast, and a
 * GET made off the main thread whose answer comes back on the main thread.
 */
public class DmHttp {

    private static ProgressDialog dialog;

    /** Shows the loading dialog. */
    public static void j(String title, String message, Context context) {
        dialog = ProgressDialog.show(context, title, message);
    }

    /** Closes the loading dialog. */
    public static void js() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void tc(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hands the status code, body (UTF-8), cookies and headers to onCompleted, or the code "-1"
     * with the error when the request fails.
     */
    public static void get(final String url, final HttpTask.OnRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String code, body, cookie = "";
                Map<String, String> headers = new HashMap<String, String>();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    code = String.valueOf(connection.getResponseCode());
                    InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    body = out.toString("UTF-8");
                    for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                        if (header.getKey() != null) {
                            headers.put(header.getKey(), String.join(", ", header.getValue()));
                        }
                    }
                    List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
                    if (cookies != null) {
                        cookie = String.join("; ", cookies);
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    code = "-1";
                    body = e.toString();
                }
                final String c = code, b = body, k = cookie;
                final Map<String, String> h = headers;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompleted(c, b, k, h);
                    }
                });
            }
        }).start();
    }
}
