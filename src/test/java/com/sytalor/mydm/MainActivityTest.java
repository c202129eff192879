package com.sytalor.mydm;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsLikeTheLauncher() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.DrawerLayout1));
        assertNotNull((TextView) activity.findViewById(R.id.activitymainTextView1));
        assertTrue(ShadowToast.showedToast("初始化成功"));
    }
}
