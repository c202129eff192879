/*
 * Launches MainActivity through its full start-up and checks what a first run does: the stored
 * defaults, the permission notice, the terms dialog, the private preferences, and the drawer and
 * bottom bar that swap the fragment in frameLayout. Dialogs are found by title among every dialog
 * shown so far. For that reason, ShadowDialog.reset must come before a relaunch whose dialogs have
 * to be told apart from the first launch's.
 */
package com.sytalor.mydm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import hitokoto.QuoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;

/** J1 first launch and J2 navigation, MainActivity started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity launch() {
        // setup() drives create, start, post-create, resume and visible, so the views and the
        // dialogs opened during start-up are ready.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AlertDialog shown(String title) {
        // Returns the first shown AlertDialog with that title, or null if there is none; dialogs
        // of other types are skipped.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && title.equals(shadowOf((AlertDialog) dialog).getTitle())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void startsLikeTheLauncher() throws Exception {
        // The service is stopped in finally, so it does not outlive a failed assertion.
        QuoteService service = QuoteService.start();
        try {
            MainActivity activity = launch();
            assertNotNull(activity.findViewById(R.id.DrawerLayout1));
            assertTrue(ShadowToast.showedToast("初始化成功"));
            // An entry in "ls" appears once the quote has been fetched and saved, so the card text
            // is read only after that.
            User.await(() -> User.data().getString("ls", "").length() > 0);
            String quote = User.text(activity, R.id.activitymainTextView1);
            // The quote must be one of the service's lwl12 quotes; the message argument prints the
            // actual text on failure.
            assertTrue(quote, Arrays.asList(QuoteService.QUOTES.get("lwl12")).contains(quote));
        } finally {
            service.stop();
        }
    }

    @Test
    public void firstLaunchStoresTheDefaultsOnce() {
        launch();
        SharedPreferences data = User.data();
        assertEquals(2, data.getInt("logos", 0));
        assertEquals(19, data.getInt("size", 0));
        assertEquals(25, data.getInt("x", 0));
        assertEquals(30, data.getInt("y", 0));
        assertEquals(Color.BLACK, data.getInt("color_text", 0));
        assertEquals(Color.WHITE, data.getInt("color_bg", 0));
        assertEquals(0x7D000000, data.getInt("color_y", 0));
        assertFalse(data.getBoolean("tffjiachu", true));
        // Besides the preferences, the first launch creates the 言传/图片 folder on external storage,
        // where the share button later writes DM.jpg.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "言传/图片").isDirectory());

        // A changed size must survive the second launch and the success toast must not repeat, so
        // the defaults are written only once.
        data.edit().putInt("size", 40).commit();
        ShadowToast.reset();
        launch();
        assertEquals(40, data.getInt("size", 0));
        assertFalse(ShadowToast.showedToast("初始化成功"));
    }

    @Test
    public void everyScreenKeepsThePrefsPrivate() {
        // Android refuses world-readable prefs to apps that target 7.0 (API 24) or later. Emptying
        // the prefs cache, as a new process would, lets each screen be the first to open them.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
        // The test has no assertion; it fails only if a screen throws while opening its
        // preferences.
        MainActivity activity = launch();
        for (int button : QuoteScreensTest.DRAWER) {
            // Each reset comes just before a click, so the fragment that button shows opens the
            // preferences for the first time.
            ShadowContextImpl.reset();
            User.click(activity, button);
        }
        ShadowContextImpl.reset();
        Robolectric.buildActivity(LsActivity.class).setup();
    }

    @Test
    public void theNoticeAsksForThePermissionsAndAGrantIsToasted() {
        MainActivity activity = launch();
        AlertDialog notice = shown("提示");
        assertEquals("明白", notice.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        User.button(notice, DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 666 must come back to onRequestPermissionsResult, and the three permissions
        // are asked for in this order.
        assertEquals(666, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.INTERNET}, request.requestedPermissions);
        // PERMISSION_GRANTED is 0, so the three zeros report every permission as granted.
        activity.onRequestPermissionsResult(666, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, 0, 0});
        assertTrue(ShadowToast.showedToast("已成功"));

        // Clears the first launch's dialogs, so shown can only find one that the relaunch opened.
        ShadowDialog.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        assertEquals(null, shown("提示"));
    }

    @Test
    public void cancelOnTheNoticeFinishes() {
        MainActivity activity = launch();
        AlertDialog notice = shown("提示");
        // The positive button is labelled 取消 and finishes the activity, while the negative one,
        // 明白, requests the permissions; these asserts pin that mapping.
        assertEquals("取消", notice.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        User.button(notice, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTermsShowLogTxtAndAgreeingIsKept() throws Exception {
        MainActivity activity = launch();
        AlertDialog terms = shown("软件条例");
        InputStream in = activity.getAssets().open("log.txt");
        // The message must equal the asset log.txt decoded as UTF-8.
        assertEquals(new String(in.readAllBytes(), "UTF-8"), shadowOf(terms).getMessage().toString());
        assertEquals("同意", terms.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        User.button(terms, DialogInterface.BUTTON_POSITIVE);
        // Agreeing is remembered under "app", which is why the relaunch below shows no terms.
        assertTrue(User.data().getBoolean("app", false));
        assertFalse(activity.isFinishing());

        ShadowDialog.reset();
        launch();
        assertEquals(null, shown("软件条例"));
    }

    @Test
    public void disagreeingFinishes() {
        MainActivity activity = launch();
        AlertDialog terms = shown("软件条例");
        assertEquals("不同意", terms.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        User.button(terms, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertFalse(User.data().getBoolean("app", false));
    }

    /** Runs the drawer's slide, which Android moves frame by frame as it draws. */
    private static void settle(DrawerLayout drawer) {
        // 100 frames of 16 ms advance the main looper by 1.6 s, and computeScroll after each step
        // moves the drawer along, which is enough for an open or close to finish.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void theDrawerAndTheBottomBarShowTheScreens() {
        MainActivity activity = launch();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.DrawerLayout1);
        User.click(activity, R.id.activitymainImageView1);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // Listed in the order of QuoteScreensTest.DRAWER, so index i pairs a drawer button with
        // its fragment class.
        Class<?>[] fragments = {Act1.class, Act_wl.class, Act_dh.class, Act_dm.class, Act_xs.class};
        for (int i = 0; i < fragments.length; i++) {
            User.click(activity, QuoteScreensTest.DRAWER[i]);
            settle(drawer);
            assertEquals(fragments[i], activity.getFragmentManager().findFragmentById(R.id.frameLayout).getClass());
            for (int j = 0; j < fragments.length; j++) {
                View button = activity.findViewById(QuoteScreensTest.DRAWER[j]);
                // Only the chosen button is shaded 0xFFD0D0D0 and the other four go back to white;
                // each background must be a ColorDrawable for the cast.
                assertEquals(i == j ? 0xFFD0D0D0 : Color.WHITE, ((ColorDrawable) button.getBackground()).getColor());
            }
            assertFalse(drawer.isDrawerOpen(Gravity.START));
        }

        User.click(activity, R.id.menuleftButtonls);
        assertEquals(LsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // btn1 and btn2 are looked up inside the bottom bar, because the fragments' quick bar also
        // uses those ids.
        View bottom = (View) activity.findViewById(R.id.btn0).getParent();
        bottom.findViewById(R.id.btn1).performClick();
        User.idle();
        assertEquals(Act2.class, activity.getFragmentManager().findFragmentById(R.id.frameLayout).getClass());
        bottom.findViewById(R.id.btn0).performClick();
        User.idle();
        assertEquals(Act1.class, activity.getFragmentManager().findFragmentById(R.id.frameLayout).getClass());
        bottom.findViewById(R.id.btn2).performClick();
        // btn2 starts SetA, from Ui.Fragment, as an activity rather than swapping a fragment.
        assertEquals("com.sytalor.mydm.Ui.Fragment.SetA", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
