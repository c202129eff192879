/*
 * Seeds the "ls" preference with two history entries, one <a><b>…</b></a> line each, newest first.
 * The same list checks then run on the history fragment inside MainActivity and on LsActivity. The
 * shared helper lists the rows, reloads after a new entry is prepended, copies an edited row to
 * the clipboard, closes the row dialog and clears the store. A separate test stores an entry with
 * a bare & and expects both screens to open empty yet still clear.
 */
package com.sytalor.mydm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** J8: the history, in Act2 (the bottom bar's btn1) and in LsActivity. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void twoEntries() {
        User.data().edit().putString("ls", "<a><b>新的</b></a>\n<a><b>旧的</b></a>\n").commit();
    }

    private static String row(ListView list, int position) {
        // Each adapter item is a Map whose "b" key holds the row's text, the content of one <b>
        // element.
        return ((Map<?, ?>) list.getAdapter().getItem(position)).get("b").toString();
    }

    private static void listsCopiesAndClears(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.activitylsListView1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("新的", row(list, 0));
        assertEquals("旧的", row(list, 1));

        // Prepending keeps newest-first order, so after the reload button the new entry is row 0
        // and the two seeded ones move to rows 1 and 2.
        User.data().edit().putString("ls", "<a><b>刚加的</b></a>\n" + User.data().getString("ls", "")).commit();
        User.click(activity, R.id.activitylsButton1);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("刚加的", row(list, 0));

        // Position 2 is now the oldest seeded entry; the dialog's field opens with its text, and
        // the copy takes the edited text, not the stored one.
        list.performItemClick(null, 2, 2);
        AlertDialog dialog = User.alert();
        EditText text = (EditText) dialog.findViewById(R.id.windowzdyEditText2);
        assertEquals("旧的", text.getText().toString());
        text.setText("旧的，改过");
        dialog.findViewById(R.id.windowzdyLinearLayout1).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("旧的，改过", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        list.performItemClick(null, 0, 0);
        dialog = User.alert();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.windowzdyLinearLayout2).performClick();
        assertFalse(dialog.isShowing());

        User.click(activity, R.id.activitylsButton2);
        assertEquals(0, list.getAdapter().getCount());
        // Clearing stores an empty string rather than removing the key; a removed key would return
        // the null default here.
        assertEquals("", User.data().getString("ls", null));
    }

    @Test
    public void act2ListsCopiesAndClears() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) activity.findViewById(R.id.btn0).getParent()).findViewById(R.id.btn1).performClick();
        // The fragment change must settle before the list view is looked up in the activity.
        User.idle();
        listsCopiesAndClears(activity);
    }

    @Test
    public void anUnreadableHistoryOpensEmptyAndCanBeCleared() {
        // The & is not written as &amp;, unlike the quote screens, which store their entries
        // HTML-encoded.
        User.data().edit().putString("ls", "<a><b>猫 & 狗</b></a>\n").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) main.findViewById(R.id.btn0).getParent()).findViewById(R.id.btn1).performClick();
        User.idle();
        assertEquals(0, ((ListView) main.findViewById(R.id.activitylsListView1)).getAdapter().getCount());
        LsActivity activity = Robolectric.buildActivity(LsActivity.class).setup().get();
        assertEquals(0, ((ListView) activity.findViewById(R.id.activitylsListView1)).getAdapter().getCount());
        User.click(activity, R.id.activitylsButton2);
        assertEquals("", User.data().getString("ls", null));
    }

    @Test
    public void lsActivityListsCopiesClearsAndCloses() {
        LsActivity activity = Robolectric.buildActivity(LsActivity.class).setup().get();
        listsCopiesAndClears(activity);
        User.click(activity, R.id.activitymainImageView1);
        assertTrue(activity.isFinishing());
    }
}
