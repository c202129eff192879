/*
 * Shows a static screen from the activity_wist layout, switches the status bar to light mode on
 * Android 6.0 and later, and closes itself when the top image view is tapped.
 */
package com.sytalor.mydm.Ui.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sytalor.mydm.R;
import com.sytalor.mydm.StatusBarUtil;

public class Wish extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wist);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			StatusBarUtil.StatusBarLightMode(this);
		}
		findViewById(R.id.activitymainImageView1).setOnClickListener(new WishFinishClickListener());
	}
	
	class WishFinishClickListener implements View.OnClickListener{

		public void onClick(View v){
			finish();
		}
	}
}
