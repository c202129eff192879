package com.sytalor.mydm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** What the tests do as a user would: tap, wait for the main thread, read the shown dialogs. */
final class User {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Runs the main thread until the condition holds, for answers coming from another thread. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks an item of the latest list dialog. */
    static void pick(int item) {
        shadowOf(alert()).clickOnItem(item);
        idle();
    }

    static void button(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static SharedPreferences data() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
    }
}
