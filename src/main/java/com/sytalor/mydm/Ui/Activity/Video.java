/*
 * Shows a WebView's fullscreen video view over an activity's window and later restores the window.
 * showVideo saves the view, the callback, the prior system UI flags and the requested orientation
 * in static fields. It then adds the view to the decor FrameLayout, hides the system bars and
 * forces landscape. closeVideo reads those same fields to undo each step, so it must follow a
 * showVideo call. Only one custom view is tracked at a time, shared by all callers.
 */
package com.sytalor.mydm.Ui.Activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

public class Video
{

	/**
	 * Non-null only while a video view is attached; callers test it to decide whether a video is
	 * showing.
	 */
	public static View mCustomView;
	public static int mOriginalOrientation;
	public static int mOriginalSystemUiVisibility;
	public static WebChromeClient.CustomViewCallback mCustomViewCallback;

	public static void showVideo(Activity activity, View view,
			WebChromeClient.CustomViewCallback callback)
	{
		mCustomView = view;
		// Read before the immersive flags below overwrite it, so closeVideo can put back the exact
		// earlier state.
		mOriginalSystemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
		mOriginalOrientation = activity.getRequestedOrientation();
		mCustomViewCallback = callback;
		((FrameLayout) activity.getWindow().getDecorView())
			.addView(mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		activity.getWindow().getDecorView()
			.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	public static void closeVideo(Activity activity)
	{	   
		// Cast to FrameLayout as in showVideo, which relies on the window's decor view being a
		// FrameLayout.
		FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
		decor.removeView(mCustomView);
		mCustomView = null;
		decor.setSystemUiVisibility(mOriginalSystemUiVisibility);
		activity.setRequestedOrientation(mOriginalOrientation);
		// Tells the WebView its custom view was hidden; the field is cleared afterwards so the
		// callback is not reused.
		mCustomViewCallback.onCustomViewHidden();
		mCustomViewCallback = null;
	}
}
