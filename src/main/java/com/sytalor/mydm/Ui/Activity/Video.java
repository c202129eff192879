package com.sytalor.mydm.Ui.Activity;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

public class Video
{

	public static View mCustomView;
	public static int mOriginalOrientation;
	public static int mOriginalSystemUiVisibility;
	public static WebChromeClient.CustomViewCallback mCustomViewCallback;

	public static void showVideo(Activity activity, View view,
			WebChromeClient.CustomViewCallback callback)
	{
		mCustomView = view;
		mOriginalSystemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
		mOriginalOrientation = activity.getRequestedOrientation();
		mCustomViewCallback = callback;
		((FrameLayout) activity.getWindow().getDecorView())
			.addView(mCustomView, new FrameLayout.LayoutParams(-1, -1));
		activity.getWindow().getDecorView()
			.setSystemUiVisibility(3846);
		activity.setRequestedOrientation(0);
	}
	
	public static void closeVideo(Activity activity)
	{	   
		FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
		decor.removeView(mCustomView);
		mCustomView = null;
		decor.setSystemUiVisibility(mOriginalSystemUiVisibility);
		activity.setRequestedOrientation(mOriginalOrientation);
		mCustomViewCallback.onCustomViewHidden();
		mCustomViewCallback = null;
	}
}
