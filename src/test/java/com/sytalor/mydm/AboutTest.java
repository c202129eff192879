/*
 * Checks that each of the two about screens, one in this package and one in Ui.Fragment, finishes
 * when its back control is tapped.
 */
package com.sytalor.mydm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J10 and J11: the two about screens. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutFinishesOnTheImage() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        User.click(activity, R.id.activitymainImageView1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theToolbarAboutReadsAboutAndItsArrowFinishes() {
        com.sytalor.mydm.Ui.Fragment.AboutActivity activity =
                Robolectric.buildActivity(com.sytalor.mydm.Ui.Fragment.AboutActivity.class).setup().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.activitymainLinearLayout1);
        // The title is compared as a String, since getTitle returns a CharSequence.
        assertEquals("关于", toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavigationIcon());
        // The navigation arrow is an ImageButton child of the toolbar, so clicking each such child
        // reaches it without knowing its id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
