package adrt;

import android.content.Context;

/**
 * Stand-in for the IDE's log reader, which the screens hand their context to at start. The IDE
 * is not here, so it takes nothing further.
 */
public class ADRTLogCatReader {

    public static void onContext(Context context, String ide) {
    }
}
