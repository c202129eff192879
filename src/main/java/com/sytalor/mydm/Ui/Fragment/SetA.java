/*
 * Hosts the settings screen. It inflates a layout that has a placeholder frame, commits a
 * transaction that puts a SetActivity preference fragment into that frame, and makes an image view
 * act as a back button. Both that button and the system back key simply finish the activity.
 */
package com.sytalor.mydm.Ui.Fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.sytalor.mydm.R;
import com.sytalor.mydm.StatusBarUtil;

public class SetA extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		// The light status bar helper is only called on API 23 and later; older devices keep their
		// default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			StatusBarUtil.StatusBarLightMode(SetA.this);
		}
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		//用Fragment替换占位符
		fragmentTransaction.replace(R.id.prefs_frame, new SetActivity());
		//提交事务
		fragmentTransaction.commit();
		// Tapping this image closes the whole settings screen, the same as the back key.
		findViewById(R.id.activitymainImageView1).setOnClickListener(new SettingsBackClickListener());
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	class SettingsBackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SetA.this.finish();
		}
	}
}
