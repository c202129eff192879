/*
 * Hosts a single page named by the launching intent. The "contentText" extra is loaded as a URL
 * into an XwebView that is created in code and added to the frame layout, and the "titleText"
 * extra fills the header text. A back button finishes the activity, and a second button hands the
 * same URL to another app through ACTION_VIEW. Activity results are forwarded to the web view so
 * that its file-chooser callbacks receive the picked file.
 */
package com.sytalor.mydm.Ui.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytalor.mydm.R;

public class WebActivity extends Activity
{

	/**
	 * Placeholder only; onCreate overwrites it with the intent extra, which is null if the extra
	 * is absent.
	 */
	private String title="错误";
	/**
	 * Read by OpenLinkClickListener at click time, so it opens whatever URL onCreate loaded.
	 */
	private String link="";
	private FrameLayout frame;
	private XwebView web;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		
		findViewById(R.id.activitymainImageView1).setOnClickListener(new BackClickListener());

		frame=(FrameLayout) findViewById(R.id.frame);
		
		web=new XwebView(this);
		
		frame.addView(web);
		
		Intent i=getIntent();
		link=i.getStringExtra("contentText");
		title=i.getStringExtra("titleText");
		((TextView)findViewById(R.id.activitywebTextView1)).setText(title);
		web.loadUrl(link);
		
		findViewById(R.id.btn2).setOnClickListener(new OpenLinkClickListener());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// XwebView starts its file pickers through this activity, so a picked file reaches the
		// page only through this forwarding.
		web.CallBack(requestCode, resultCode, data);
	}
	class OpenLinkClickListener implements View.OnClickListener
	{
		private final Activity activity=WebActivity.this;
		@Override
		public void onClick(View p1)
		{
			Intent i=new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.setData(Uri.parse(link));
		    activity.startActivity(i);
		}

	}
	class  BackClickListener implements View.OnClickListener
	{
		private final Activity activity=WebActivity.this;
		@Override
		public void onClick(View p1)
		{
			activity.finish();
		}

	}

}
