/*
 * Acts as a menu that opens the text-image maker (MakActivity) or the text-pattern tool
 * (MtActivity) and closes itself when the back image is tapped. Each opened screen is pushed on
 * top of this one, so finishing it returns here.
 */
package com.sytalor.mydm.Ui.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sytalor.mydm.R;
import com.sytalor.mydm.StatusBarUtil;

public class TooActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			StatusBarUtil.StatusBarLightMode(this);
		}
		findViewById(R.id.activitymainImageView1).setOnClickListener(new TooFinishClickListener());
		// Each button starts an explicit Intent for one tool screen within this app.
		findViewById(R.id.activitytoolsButton1).setOnClickListener(new OpenMakClickListener());
		findViewById(R.id.activitytoolsButton2).setOnClickListener(new OpenMtClickListener());
		}
		
		class TooFinishClickListener implements View.OnClickListener {

			public void onClick(View v) {
				finish();
			}
		}
	class OpenMakClickListener implements View.OnClickListener {

		public void onClick(View v) {
			startActivity(new Intent(TooActivity.this, MakActivity.class));
		}
	}
	class OpenMtClickListener implements View.OnClickListener {

		public void onClick(View v) {
			startActivity(new Intent(TooActivity.this, MtActivity.class));
		}
	}
}
