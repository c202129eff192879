package com.sytalor.mydm;

import android.app.Activity;
import android.view.View;

/**
 * Status bar helper for the screens' light top bars.
 */
public class StatusBarUtil {

    /**
     * Asks for dark status bar icons over a light bar; the screens call it on API 23 and above.
     */
    public static void StatusBarLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
