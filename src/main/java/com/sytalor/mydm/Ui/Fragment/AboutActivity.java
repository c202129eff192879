/*
 * Shows an about screen with a toolbar titled 关于 and a back arrow; tapping the arrow runs the
 * inner listener, which finishes the activity and returns to the screen that started it.
 */
package com.sytalor.mydm.Ui.Fragment;

import android.os.Bundle;
import android.support.v4.R;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class AboutActivity extends AppCompatActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		Toolbar toolbar = (Toolbar)findViewById(R.id.activitymainLinearLayout1);
		toolbar.setTitle("关于");
		// The toolbar is made the action bar first, and then given its navigation icon and click
		// listener.
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
		toolbar.setNavigationOnClickListener(new AboutBackClickListener());
	}
	/**
	 * This is an inner, non-static class, so it can reach the enclosing activity through
	 * AboutActivity.this.
	 */
	class AboutBackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			AboutActivity.this.finish();
		}
	}
	
}
