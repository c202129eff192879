/*
 * Drives the five quote fragments of MainActivity through its drawer while a QuoteService runs;
 * the service starts before each test and stops after it. Every quote fetch prepends one <a> entry
 * to the "ls" preference and shows a progress dialog. entries counts the stored entries,
 * awaitEntries waits for the expected count with that dialog closed, and show uses both to open a
 * fragment and wait for its first quote. The tests cover categories, encoded history, failed
 * requests, copying, editing, sharing, the style quick bar and the kuai switch.
 */
package com.sytalor.mydm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import hitokoto.QuoteService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/** J3-J7: the five quote fragments, reached through the drawer, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class QuoteScreensTest {

    /**
     * Drawer buttons in fragment order; CATEGORY holds the quote category each one fetches at the
     * same index, and MainActivityTest reuses this array.
     */
    static final int[] DRAWER = {R.id.menuleftButton1, R.id.menuleftButton2, R.id.menuleftButton3,
            R.id.menuleftButton4, R.id.menuleftButton5};
    static final String[] CATEGORY = {"lwl12", "f", "a", "b", "d"};

    private QuoteService service;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        service = QuoteService.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launch fetches a quote of its own, so setup waits for that first entry before any
        // test counts entries.
        awaitEntries(1);
    }

    @After
    public void stop() {
        if (service != null) {
            service.stop();
        }
    }

    private static int entries() {
        // Counts entries by splitting on <a> with limit -1, which keeps trailing empty pieces: ""
        // gives one piece and 0 entries, and "<a>x\n<a>y\n" gives three pieces and 2 entries.
        return User.data().getString("ls", "").split("<a>", -1).length - 1;
    }

    private void awaitEntries(int count) throws InterruptedException {
        // Waits until the count matches and the latest dialog, the fetch's progress dialog, is
        // closed, so the card already holds the new quote.
        User.await(() -> entries() == count && !ShadowDialog.getLatestDialog().isShowing());
    }

    private TextView card() {
        return (TextView) activity.findViewById(R.id.activitymainTextView1);
    }

    private void show(int fragment) throws InterruptedException {
        int before = entries();
        User.click(activity, DRAWER[fragment]);
        // Counting before the click lets show work whatever the history already holds.
        awaitEntries(before + 1);
    }

    @Test
    public void eachFragmentShowsAQuoteOfItsCategoryAndKeepsItNewestFirst() throws Exception {
        // put returns the category's previous quotes, which are restored in finally because QUOTES
        // is static and shared by every test.
        String[] anime = QuoteService.QUOTES.put("a", new String[]{"猫 & 狗 <朋友>"});
        try {
            // Each pass adds two entries, the first fetch and one reload, so Act_xs, Act_dm and
            // Act_dh each end up with two of the newest six rows; category a holds a single quote,
            // so both of Act_dh's rows carry the same text.
            for (int i = 0; i < DRAWER.length; i++) {
                show(i);
                String quote = card().getText().toString();
                assertTrue(quote, Arrays.asList(QuoteService.QUOTES.get(CATEGORY[i])).contains(quote));
                // The history stores the quote HTML-encoded, so a quote with & and < is saved as
                // entities.
                assertTrue(User.data().getString("ls", "").startsWith("<a><b>" + TextUtils.htmlEncode(quote) + "</b></a>\n"));
                assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

                int before = entries();
                // activitymainButton2 fetches another quote of the same category and adds one more
                // entry.
                User.click(activity, R.id.activitymainButton2);
                awaitEntries(before + 1);
                String again = card().getText().toString();
                assertTrue(User.data().getString("ls", "").startsWith("<a><b>" + TextUtils.htmlEncode(again) + "</b></a>\n"));
            }
        } finally {
            QuoteService.QUOTES.put("a", anime);
        }
        // Act_dh's quote holds & and <; both history screens still read "ls" and show it as loaded,
        // as rows 4 and 5 behind the two of Act_xs and the two of Act_dm.
        User.click(activity, R.id.menuleftButtonls);
        // Starts LsActivity from the intent that MainActivity just fired.
        LsActivity ls = Robolectric.buildActivity(LsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = (ListView) ls.findViewById(R.id.activitylsListView1);
        assertEquals("猫 & 狗 <朋友>", ((Map<?, ?>) list.getAdapter().getItem(4)).get("b"));
        ((View) activity.findViewById(R.id.btn0).getParent()).findViewById(R.id.btn1).performClick();
        User.idle();
        list = (ListView) activity.findViewById(R.id.activitylsListView1);
        assertEquals("猫 & 狗 <朋友>", ((Map<?, ?>) list.getAdapter().getItem(5)).get("b"));
    }

    @Test
    public void aFailedRequestShowsTheErrorAndKeepsTheHistory() throws Exception {
        // With the service stopped every request fails: the card shows 内容加载错误:-1, the progress
        // dialog closes and no entry is added.
        service.stop();
        // Nulling the field keeps the @After method from stopping the service a second time.
        service = null;
        String history = User.data().getString("ls", "");
        for (int i = 0; i < DRAWER.length; i++) {
            User.click(activity, DRAWER[i]);
            // A failure adds no entry, so the wait is on the card text instead of awaitEntries.
            User.await(() -> card().getText().length() > 0);
            assertEquals("内容加载错误:-1", card().getText().toString());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals(history, User.data().getString("ls", ""));
    }

    @Test
    public void copyPutsTheCardTextOnTheClipboard() throws Exception {
        for (int i = 0; i < DRAWER.length; i++) {
            show(i);
            User.click(activity, R.id.activitymainButton1);
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(card().getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            // This toast ends with a full-width mark, unlike the 复制成功 of the history screens.
            assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void tappingTheTextEditsItAndEmptyInputIsRefused() throws Exception {
        for (int i = 0; i < DRAWER.length; i++) {
            show(i);
            card().performClick();
            // The edit dialog is the latest one shown; like the other style dialogs, its confirm
            // button has the pButton id.
            Dialog sr = ShadowDialog.getLatestDialog();
            ((EditText) sr.findViewById(R.id.dialog3EditText1)).setText("自己写的句子" + i);
            sr.findViewById(R.id.pButton).performClick();
            assertEquals("自己写的句子" + i, card().getText().toString());
            assertFalse(sr.isShowing());

            card().performClick();
            // Reopened, the field starts empty, so confirming at once is the empty-input case: a
            // toast, and the card keeps the earlier text.
            ShadowDialog.getLatestDialog().findViewById(R.id.pButton).performClick();
            assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
            assertEquals("自己写的句子" + i, card().getText().toString());
        }
    }

    @Test
    public void shareSavesTheCardAsPngAndOffersIt() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "言传/图片/DM.jpg");
        for (int i = 0; i < DRAWER.length; i++) {
            show(i);
            // Deleting first ensures that the bytes read below were written by this click.
            file.delete();
            User.click(activity, R.id.activitymainButton3);
            byte[] png = Files.readAllBytes(file.toPath());
            // The first four bytes must be the PNG signature, although the file is named DM.jpg.
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The chooser wraps an ACTION_SEND intent whose stream is a file URI of that same
            // file.
            assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    private static void bars(int a, int r, int g, int b) {
        // Fails unless the latest dialog is a ColorPicker; setting each bar fires its listener, so
        // the confirm hands on all four values.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof ColorPicker);
        ((SeekBar) picker.findViewById(R.id.aSeekBar)).setProgress(a);
        ((SeekBar) picker.findViewById(R.id.rSeekBar)).setProgress(r);
        ((SeekBar) picker.findViewById(R.id.gSeekBar)).setProgress(g);
        ((SeekBar) picker.findViewById(R.id.bSeekBar)).setProgress(b);
        picker.findViewById(R.id.pButton).performClick();
    }

    private static void size(int value) {
        // Used for the text size and both shadow offsets, each a dialog with one bSeekBar and a
        // pButton.
        Dialog xz = ShadowDialog.getLatestDialog();
        ((SeekBar) xz.findViewById(R.id.bSeekBar)).setProgress(value);
        xz.findViewById(R.id.pButton).performClick();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy Paint keeps no fake bold
    public void theQuickBarStylesTheCardAndTheStyleComesBack() throws Exception {
        // The card's pixel size is the stored size times scaledDensity, e.g. 30 at a density of 2
        // gives 60 px.
        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        for (int i = 0; i < DRAWER.length; i++) {
            show(i);
            User.click(activity, R.id.btn1);
            // User.pick chooses a row: for btn1, 0 is colour, 1 size and 2 bold; for btn2, 0 is
            // shadow colour, 1 the x offset and 2 the y offset.
            assertEquals("文字设置", shadowOf(User.alert()).getTitle());
            User.pick(0);
            // Values shift with i, so each fragment must write its own settings rather than keep
            // the previous fragment's.
            bars(255, 10 + i, 20, 30);
            User.click(activity, R.id.btn1);
            User.pick(1);
            size(30 + i);
            User.click(activity, R.id.btn1);
            User.pick(2);
            ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.dialog4CheckBox1)).setChecked(i % 2 == 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.pButton).performClick();
            User.click(activity, R.id.btn2);
            assertEquals("阴影设置", shadowOf(User.alert()).getTitle());
            User.pick(0);
            bars(128, 0, 0, 200 + i);
            User.click(activity, R.id.btn2);
            User.pick(1);
            size(5 + i);
            User.click(activity, R.id.btn2);
            User.pick(2);
            size(7 + i);
            User.click(activity, R.id.btn_zt);
            assertEquals("背景设置", shadowOf(User.alert()).getTitle());
            User.pick(0);
            bars(255, 250, 240, 230 - i);

            assertEquals(Color.argb(255, 10 + i, 20, 30), User.data().getInt("color_text", 0));
            assertEquals(30 + i, User.data().getInt("size", 0));
            assertEquals(i % 2 == 0, User.data().getBoolean("tffjiachu", false));
            assertEquals(Color.argb(128, 0, 0, 200 + i), User.data().getInt("color_y", 0));
            assertEquals(5 + i, User.data().getInt("x", 0));
            assertEquals(7 + i, User.data().getInt("y", 0));
            assertEquals(Color.argb(255, 250, 240, 230 - i), User.data().getInt("color_bg", 0));

            // Another screen, then the same fragment again: a new view built from "data".
            ((View) activity.findViewById(R.id.btn0).getParent()).findViewById(R.id.btn1).performClick();
            User.idle();
            show(i);
            TextView card = card();
            assertEquals(Color.argb(255, 10 + i, 20, 30), card.getCurrentTextColor());
            assertEquals((30 + i) * density, card.getTextSize(), 0.01);
            assertEquals(i % 2 == 0, card.getPaint().isFakeBoldText());
            assertEquals(Color.argb(128, 0, 0, 200 + i), card.getShadowColor());
            // The shadow offsets match the stored values without density scaling, unlike the text
            // size.
            assertEquals(5 + i, card.getShadowDx(), 0.01);
            assertEquals(7 + i, card.getShadowDy(), 0.01);
            View content = activity.findViewById(R.id.activitymainLinearLayout1);
            assertEquals(Color.argb(255, 250, 240, 230 - i), ((ColorDrawable) content.getBackground()).getColor());
        }
        // Confirmed without moving the bar, the size stays at the value it opened with.
        User.click(activity, R.id.btn1);
        User.pick(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.pButton).performClick();
        // The last pass had i = 4, so the dialog opened at 30 + 4 = 34.
        assertEquals(34, User.data().getInt("size", 0));
        assertEquals(34 * density, card().getTextSize(), 0.01);
    }

    @Test
    public void withKuaiOffTheQuickBarIsHidden() throws Exception {
        // The switch is read from PreferenceManager's default preferences; false hides the whole
        // btn bar in each fragment.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("kuai", false).commit();
        for (int i = 0; i < DRAWER.length; i++) {
            show(i);
            assertEquals(View.GONE, activity.findViewById(R.id.btn).getVisibility());
        }
    }
}
