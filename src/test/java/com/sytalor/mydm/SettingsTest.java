/*
 * Robolectric tests of the settings screen SetA, whose prefs_frame holds a SetActivity preference
 * fragment. JUnit makes a new test instance for each method, so each test starts from a freshly
 * built and resumed SetA. Preferences are tapped by their row in the fragment's list, so the tests
 * rely on the row order: row 0 is the "kuai" switch, row 2 opens the about screen and row 3 shows
 * the terms dialog.
 */
package com.sytalor.mydm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.ListView;

import com.sytalor.mydm.Ui.Fragment.SetA;
import com.sytalor.mydm.Ui.Fragment.SetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

/** J9: SetA with SetActivity's preferences. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final SetA activity = Robolectric.buildActivity(SetA.class).setup().get();
    private final PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.prefs_frame);

    /** Taps the preference in the given row of the screen's list. */
    private void tap(int row) {
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // The row index is passed as both position and id; a null view is enough for the list's
        // item-click listener, and idling afterwards lets posted toasts and dialogs appear.
        list.performItemClick(null, row, row);
        User.idle();
    }

    @Test
    public void kuaiIsStoredAndHidesTheQuickBar() {
        assertTrue(fragment instanceof SetActivity);
        SwitchPreference kuai = (SwitchPreference) fragment.findPreference("kuai");
        assertTrue(kuai.isChecked());
        tap(0);
        assertEquals("设置成功，请重启软件", ShadowToast.getTextOfLatestToast());
        // getBoolean defaults to true, so false here proves the tap wrote the switch's new value
        // to the default preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("kuai", true));

        // A MainActivity built after the change reads the stored false and hides its btn view.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        User.idle();
        assertEquals(View.GONE, main.findViewById(R.id.btn).getVisibility());
    }

    @Test
    public void aboutOpensTheAboutScreen() {
        tap(2);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void yhxyShowsTheTerms() throws Exception {
        tap(3);
        InputStream in = activity.getAssets().open("log.txt");
        // The dialog message must equal the whole log.txt asset decoded as UTF-8.
        assertEquals(new String(in.readAllBytes(), "UTF-8"), shadowOf(User.alert()).getMessage().toString());
        assertEquals("软件条例", shadowOf(User.alert()).getTitle());
    }

    @Test
    public void theBackImageAndTheBackKeyFinish() {
        User.click(activity, R.id.activitymainImageView1);
        assertTrue(activity.isFinishing());
        // A second SetA is needed because the first is already finishing from the image tap.
        SetA other = Robolectric.buildActivity(SetA.class).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
