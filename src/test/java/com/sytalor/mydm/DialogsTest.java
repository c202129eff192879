/*
 * Builds each style dialog on a plain Activity, shows it and moves its control, then uses the
 * shared handed field to check two things: a cancel leaves the field null, and a confirm stores
 * the control's value and closes the dialog. Each test runs a cancelled dialog first and a
 * confirmed one second, so the null check after the cancel still means nothing has been handed
 * yet.
 */
package com.sytalor.mydm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The style dialogs' own rules: only the confirm button hands a value on. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Typed Object so that one field can take the boxed Integer from ColorPicker and Xz and the
     * Boolean from Zt; JUnit makes a new instance per test, so it starts null in each.
     */
    private Object handed;

    private static SeekBar bar(Dialog dialog, int id) {
        return (SeekBar) dialog.findViewById(id);
    }

    @Test
    public void colorPickerStartsAtTheColourAndHandsTheChosenArgbOnlyOnConfirm() {
        // The parts 0x80, 0x10, 0x20 and 0x30 are read back as bar progress 128, 16, 32 and 48.
        ColorPicker cancelled = new ColorPicker(activity, color -> handed = color, Color.argb(0x80, 0x10, 0x20, 0x30));
        cancelled.show();
        assertEquals(0x80, bar(cancelled, R.id.aSeekBar).getProgress());
        assertEquals(0x10, bar(cancelled, R.id.rSeekBar).getProgress());
        assertEquals(0x20, bar(cancelled, R.id.gSeekBar).getProgress());
        assertEquals(0x30, bar(cancelled, R.id.bSeekBar).getProgress());
        bar(cancelled, R.id.rSeekBar).setProgress(0xFF);
        cancelled.findViewById(R.id.nButton).performClick();
        assertNull(handed);
        assertFalse(cancelled.isShowing());

        ColorPicker picker = new ColorPicker(activity, color -> handed = color, Color.argb(0x80, 0x10, 0x20, 0x30));
        picker.show();
        bar(picker, R.id.rSeekBar).setProgress(0xFF);
        bar(picker, R.id.bSeekBar).setProgress(0x01);
        picker.findViewById(R.id.pButton).performClick();
        // Alpha and green are untouched and keep 0x80 and 0x20, while red and blue take the new
        // 0xFF and 0x01.
        assertEquals(Color.argb(0x80, 0xFF, 0x20, 0x01), handed);
        assertFalse(picker.isShowing());
    }

    @Test
    public void xzHandsTheBarsValueOnlyOnConfirm() {
        // The third argument becomes the bar's maximum and the fourth its starting progress, as
        // the next two asserts show.
        Xz cancelled = new Xz(activity, value -> handed = value, 60, 19);
        cancelled.show();
        assertEquals(60, bar(cancelled, R.id.bSeekBar).getMax());
        assertEquals(19, bar(cancelled, R.id.bSeekBar).getProgress());
        bar(cancelled, R.id.bSeekBar).setProgress(33);
        cancelled.findViewById(R.id.nButton).performClick();
        assertNull(handed);

        Xz xz = new Xz(activity, value -> handed = value, 100, 25);
        xz.show();
        bar(xz, R.id.bSeekBar).setProgress(80);
        xz.findViewById(R.id.pButton).performClick();
        assertEquals(80, handed);
        assertFalse(xz.isShowing());
    }

    @Test
    public void ztHandsTheBoxsStateOnlyOnConfirm() {
        Zt cancelled = new Zt(activity, bold -> handed = bold, true);
        cancelled.show();
        CheckBox box = (CheckBox) cancelled.findViewById(R.id.dialog4CheckBox1);
        assertTrue(box.isChecked());
        box.setChecked(false);
        cancelled.findViewById(R.id.nButton).performClick();
        assertNull(handed);

        // Built without the initial flag, the box opens unchecked.
        Zt zt = new Zt(activity, bold -> handed = bold);
        zt.show();
        box = (CheckBox) zt.findViewById(R.id.dialog4CheckBox1);
        assertFalse(box.isChecked());
        box.setChecked(true);
        zt.findViewById(R.id.pButton).performClick();
        assertEquals(Boolean.TRUE, handed);
        assertFalse(zt.isShowing());
    }
}
