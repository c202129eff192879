/*
 * Robolectric tests of three tool screens: the TooActivity menu, the MakActivity picture maker and
 * the MtActivity fancy-text maker. Each test builds its activity, acts through User's tap, pick
 * and idle helpers, and reads the latest dialog. Each lookup on getLatestDialog must therefore
 * follow the tap that opened that dialog.
 */
package com.sytalor.mydm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytalor.mydm.Ui.tool.MakActivity;
import com.sytalor.mydm.Ui.tool.MtActivity;
import com.sytalor.mydm.Ui.tool.TooActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** J14 the tools menu, J15 the picture maker, J16 the fancy-text maker. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void theToolsMenuOpensBothToolsAndCloses() {
        TooActivity activity = Robolectric.buildActivity(TooActivity.class).setup().get();
        User.click(activity, R.id.activitytoolsButton1);
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // second button's start.
        assertEquals(MakActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        User.click(activity, R.id.activitytoolsButton2);
        assertEquals(MtActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        User.click(activity, R.id.activitymainImageView1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePictureMakerSetsTheTextMovesItAndSavesIt() throws Exception {
        MakActivity activity = Robolectric.buildActivity(MakActivity.class).setup().get();
        TextView text = (TextView) activity.findViewById(R.id.activitymakeTextView1);

        User.click(activity, R.id.activitymakeLinearLayout1);
        // Tapping the layout opens a three-item menu; items 0, 1 and 2 lead to the colour, size
        // and content dialogs below.
        assertArrayEquals(new CharSequence[]{"文字颜色", "文字大小", "文字内容"}, shadowOf(User.alert()).getItems());
        User.pick(0);
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.gSeekBar)).setProgress(0x80);
        ShadowDialog.getLatestDialog().findViewById(R.id.pButton).performClick();
        // The green bar set to 0x80 (128) must show up as the green channel of the text colour.
        assertEquals(0x80, Color.green(text.getCurrentTextColor()));

        User.click(activity, R.id.activitymakeLinearLayout1);
        User.pick(1);
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.bSeekBar)).setProgress(44);
        ShadowDialog.getLatestDialog().findViewById(R.id.pButton).performClick();
        // The size bar's value is taken as sp, so 44 becomes 44 times scaledDensity pixels; the
        // 0.01 tolerance absorbs float rounding.
        assertEquals(44 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);

        User.click(activity, R.id.activitymakeLinearLayout1);
        User.pick(2);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog3EditText1)).setText("今天也要加油");
        ShadowDialog.getLatestDialog().findViewById(R.id.pButton).performClick();
        assertEquals("今天也要加油", text.getText().toString());
        User.click(activity, R.id.activitymakeLinearLayout1);
        User.pick(2);
        // Confirming the content dialog without typing shows a toast and leaves the earlier text
        // in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.pButton).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals("今天也要加油", text.getText().toString());

        // Idling first lets queued main-thread work finish before the start position is read.
        User.idle();
        int left = text.getLeft(), top = text.getTop();
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 130, 120, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 140, 110, 0));
        // The pointer goes down at (100,100), then moves to (130,120) and (140,110). The steps add
        // up to +40 x and +10 y, the offset from the down point, and the view must move by exactly
        // that.
        assertEquals(left + 40, text.getLeft());
        assertEquals(top + 10, text.getTop());

        User.click(activity, R.id.activitymakeButton1);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "yanci/save").listFiles();
        // Saving writes exactly one file into yanci/save under external storage, named dm_, eight
        // digits, an underscore, four or five digits and .jpg.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("dm_\\d{8}_\\d{4,5}\\.jpg"));
        byte[] png = Files.readAllBytes(saved[0].toPath());
        // Only the first four bytes are checked, and they must be the PNG signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast must ask the media scanner to scan the saved file's Uri.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
    }

    @Test
    public void fancyTextFillsEachTemplateWithEachCharacter() {
        MtActivity activity = Robolectric.buildActivity(MtActivity.class).setup().get();
        for (int n = 1; n <= 36; n++) {
            // The 36 template buttons are found by resource name, fragmentmainButton1 to
            // fragmentmainButton36; each label must hold the 字 placeholder and each button must
            // have a click handler.
            int id = activity.getResources().getIdentifier("fragmentmainButton" + n, "id", activity.getPackageName());
            Button button = (Button) activity.findViewById(id);
            assertTrue(button.getText().toString().contains("字"));
            assertTrue(button.hasOnClickListeners());
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ((EditText) activity.findViewById(R.id.fragmentmainEditText1)).setText("ab");
        Button button = (Button) activity.findViewById(R.id.fragmentmainButton1);
        String label = button.getText().toString();
        button.performClick();
        // A template is applied once per input character, in order, and the results are joined:
        // for a label x字y and input "ab" the result is xayxby.
        String expected = label.replace('字', 'a') + label.replace('字', 'b');
        assertEquals(expected, User.text(activity, R.id.fragmentmainEditText2));
        assertEquals(expected, clipboard.getText().toString());

        ((EditText) activity.findViewById(R.id.fragmentmainEditText1)).setText("");
        activity.findViewById(R.id.fragmentmainButton2).performClick();
        // Empty input only shows a toast; the clipboard still holding the earlier result shows
        // that nothing new was copied.
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(expected, clipboard.getText().toString());
    }
}
