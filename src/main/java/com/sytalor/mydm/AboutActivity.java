/*
 * Shows the about screen, switches the status bar to light mode on Android 6.0 (API 23) and later,
 * and closes itself when the image view is tapped.
 */
package com.sytalor.mydm;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

public class AboutActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
			StatusBarUtil.StatusBarLightMode(this);
		}
		
		// Calling finish closes this activity, so the back stack returns to the screen that opened
		// it.
		findViewById(R.id.activitymainImageView1).setOnClickListener(new FinishClickListener());

	}
	
	class FinishClickListener implements android.view.View.OnClickListener
	{

		@Override
		public void onClick(View p1)
		{
			finish();
		}
		
	}
}
