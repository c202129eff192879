/*
 * A WebView set up for a browsing screen. Construction adds a thin horizontal progress bar as a
 * child view and wires three inner helpers for page loading, browser chrome events and downloads.
 * The chrome client drives the progress bar, hands fullscreen video to Video and starts file
 * pickers through the host activity. Each picked result comes back through CallBack, which the
 * activity must call from onActivityResult. Non-http links go to other apps, and a download first
 * asks the user for a file name in a dialog, then is queued with DownloadManager into external
 * storage.
 */
package com.sytalor.mydm.Ui.Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.sytalor.mydm.R;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
public class XwebView extends WebView
{

	private ProgressBar mProgressBar;
	private String mFilename;
	/**
	 * Request codes for startActivityForResult; CallBack uses them to tell the single-file chooser
	 * path from the Lollipop onShowFileChooser path.
	 */
	public static final int FILECHOOSER_RESULTCODE = 5173;
	public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
	/**
	 * Static, so they are shared by every instance; each is set when a chooser opens and cleared
	 * once a result is delivered.
	 */
	public static ValueCallback<Uri> mUploadMessage;
	public static ValueCallback<Uri[]> mUploadMessage5;
	/**
	 * When false, onProgressChanged leaves the bar alone, so a hideProgressBar call stays in
	 * effect through later loads.
	 */
	private boolean isShowProgress=true;
	
	@SuppressLint("NewApi")
	public XwebView(Activity activity)
	{
		super(activity);
		initWebView(activity);
	}

	@SuppressLint("NewApi")
	public XwebView(Activity activity, AttributeSet attrs)
	{
		super(activity, attrs);
		initWebView(activity);
	}

	@SuppressLint("NewApi")
	public void initWebView(Activity activity)
	{

		mProgressBar = new ProgressBar(
			activity, null, android.R.attr.progressBarStyleHorizontal);
		// Full width and 10 pixels tall at the content's top-left; onScrollChanged moves it so it
		// stays pinned to the visible top.
		mProgressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 10, 0, 0));
		addView(mProgressBar);

		WebSettings webSettings=getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSupportZoom(true); 
		webSettings.setLoadWithOverviewMode(true);	
		// Resources are always fetched from the network rather than from the cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// setMixedContentMode exists only from API 21, hence the check; NEVER_ALLOW blocks http
		// subresources on https pages.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		setWebViewClient(new XwebViewClient(activity));

		setWebChromeClient(new XwebChromeClient(activity));

		setDownloadListener(new XwebDownloadListener(activity));
	}
	public void hideProgressBar()
	{
		mProgressBar.setVisibility(View.GONE);
		isShowProgress=false;
	}
	public void showProgressBar()
	{
		mProgressBar.setVisibility(View.VISIBLE);
		isShowProgress=true;
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		// These are the AbsoluteLayout params set in initWebView; after scrolling down 300px, t is
		// 300, so the bar moves to y=300, the top of the visible area.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		mProgressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
        
        //onActivityResult回调改为调用此方法
        public void CallBack(int requestCode, int resultCode, Intent data){
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage)
                    return;
                // A cancelled or empty pick still answers the page's request, with a null Uri.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                if (null == mUploadMessage5)
                    return;
                // parseResult builds the Uri array from the result code and intent, giving null
                // when the pick was cancelled.
                mUploadMessage5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                mUploadMessage5 = null;
            }
        }
	
	
	
	class XwebChromeClient extends WebChromeClient
	{
		private final Activity activity;
		private final XwebView xwebView=XwebView.this;
		XwebChromeClient(Activity activity){this.activity=activity;}

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			if(isShowProgress)
			{
			// At 100 the bar is hidden; any lower value shows it again, so it reappears when the
			// next page starts loading.
			if (newProgress == 100)
				mProgressBar.setVisibility(View.GONE);
			else
			{
				if (mProgressBar.getVisibility() == View.GONE)
					mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.setProgress(newProgress);
			}
			}
		}
		//解决视频无法全屏的问题;

		@Override
		public Bitmap getDefaultVideoPoster()
		{
			return BitmapFactory.decodeResource(xwebView.getResources(), R.drawable.ic_launcher);
		}
		public void onShowCustomView(View view, CustomViewCallback callback)
		{
			// If a video view is already showing, this hides it and does not show the new view.
			if (Video.mCustomView != null)
				onHideCustomView();
			else
				Video.showVideo(activity, view, callback);
		}

		@Override
		public void onHideCustomView()
		{
			if (Video.mCustomView != null)
			{
				Video.closeVideo(activity);
				xwebView.setVisibility(View.VISIBLE); 
			}

		}

		@Override
		public View getVideoLoadingProgressView()
		{

			return super.getVideoLoadingProgressView();
		}
                
		// 扩展浏览器上传文件
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
			// Only the latest request's callback is kept; acceptType and capture are not used, so
			// the chooser offers every file type.
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
        	activity.startActivityForResult(Intent.createChooser(i, "文件选择"), XwebView.FILECHOOSER_RESULTCODE);
        }
        // For Android >= 5.0
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams){
			// An earlier request that is still pending is answered with null first, because the
			// page waits on each callback.
			if(mUploadMessage5 != null){
				mUploadMessage5.onReceiveValue(null);
				mUploadMessage5 = null;
			}
			mUploadMessage5 = filePathCallback;
			Intent intent = fileChooserParams.createIntent();
			try{
				activity.startActivityForResult(intent, XwebView.FILECHOOSER_RESULTCODE_FOR_ANDROID_5);

			}	
			catch (ActivityNotFoundException e){
				// If no app can handle the picker intent, the callback is dropped and false is
				// returned, telling the WebView that no chooser opened.
				mUploadMessage5 = null;
				return false;
			}
			return true;	
	    }
	}
	class XwebViewClient extends WebViewClient
	{
		private final Activity activity;
		private final XwebView xwebView=XwebView.this;
		XwebViewClient(Activity activity){this.activity=activity;}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
          	// Any URL not starting with "http" (https also matches), such as a tel: link, is
          	// handed to another app instead of loading here.
          	if(!url.startsWith("http")){
				xwebView.openApp(activity, url); 
				return true;
			}
			else
				return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			// 证书有误时不加载页面
			handler.cancel();
		}
	}
	
	class XwebDownloadListener implements DownloadListener
	{
		private final Activity activity;
		private final XwebView xwebView=XwebView.this;
		XwebDownloadListener(Activity activity){this.activity=activity;}
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
		{
			xwebView.startDownload(activity, url, contentDisposition, mimetype, contentLength);
		}

	}
	public void startDownload(Activity activity,final String url, String contentDisposition, String mimetype, long contentLength)
	{
		final EditText input=new EditText(activity);
		// The default name is the URL's last path segment, e.g. report.pdf from
		// .../files/report.pdf?x=1. A quoted filename in Content-Disposition replaces it when
		// present.
		mFilename = Uri.parse(url).getLastPathSegment();
		if (contentDisposition != null)
		{
			final String cdString = "filename=\"";
			int index = contentDisposition.indexOf(cdString);
			if (index != -1)
			{
				index += cdString.length();
				final int cdEndIndex = contentDisposition.indexOf('"', index);
				// An empty quoted name, as in filename="", makes cdEndIndex equal index, so the
				// URL-derived name is kept.
				if (cdEndIndex > index)
					mFilename = contentDisposition.substring(index, cdEndIndex);
			}

		}
		input.setText(mFilename);
		new AlertDialog.Builder(activity)
			.setTitle(mFilename)
			.setMessage("类型: " + mimetype
								+ "\n大小: " + contentLength)
			.setView(input)
			.setPositiveButton(  
				"下载", new DownloadConfirmListener(input,url,activity))  
      .setNegativeButton("取消",null)
      .create()
      .show();
	}
	class DownloadConfirmListener implements DialogInterface.OnClickListener
{
	private final EditText input;
	private final String url;
	private final Activity activity;
	private final XwebView xwebView=XwebView.this;
	DownloadConfirmListener(EditText input,String url,Activity activity){this.input=input;this.url=url;this.activity=activity;}
	@Override
	public void onClick(DialogInterface p1, int p2)
	{
		// The user's edit in the dialog replaces the name; that name is used as the notification
		// title and as the file name under the external storage root.
		xwebView.mFilename=input.getText().toString();
		DownloadManager.Request request=new DownloadManager.Request(Uri.parse(url));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setTitle(mFilename);
		request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), mFilename)));
		DownloadManager dm = (DownloadManager)activity.getSystemService(activity.DOWNLOAD_SERVICE);
		dm.enqueue(request);
	}

}
	public void openApp(Activity activity, String url)
	{
		// Any failure, such as no app registered for the scheme, is caught and ignored, so the
		// link then does nothing.
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(intent);
		}
		catch (Exception e)
		{
		}
	}
}
