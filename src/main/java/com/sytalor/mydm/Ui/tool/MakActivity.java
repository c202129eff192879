/*
 * Lets the user style a draggable text label over a layout area and save that area as an image.
 * onCreate wires the listeners: dragging moves the TextView, tapping the layout opens a three-item
 * dialog whose pickers change the label's colour, size or text, and the save button takes the
 * layout's drawing cache and hands it to saveBitmap. After each save a delayed runnable on
 * mHandler turns the drawing cache off and on again, so the next save draws the layout afresh.
 */
package com.sytalor.mydm.Ui.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytalor.mydm.ColorPicker;
import com.sytalor.mydm.R;
import com.sytalor.mydm.Sr;
import com.sytalor.mydm.StatusBarUtil;
import com.sytalor.mydm.Xz;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MakActivity extends Activity 
{
	private TextView textView;
	private LinearLayout drawingLayout;
	//缓存重置计时
	private Handler mHandler = new Handler();
	/**
	 * Posted 200 ms after each save; it drops the cached bitmap so later edits to the label appear
	 * in the next saved image.
	 */
	private Runnable mResetCache = new ResetCacheRunnable();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			StatusBarUtil.StatusBarLightMode(this);
		}
		//返回
		findViewById(R.id.activitymainImageView1).setOnClickListener(new MakFinishClickListener());
		//文字框
		textView=(TextView) findViewById(R.id.activitymakeTextView1);
		//绘制层
		drawingLayout=(LinearLayout) findViewById(R.id.activitymakeLinearLayout1);
		//屏蔽后面的点击事件
		drawingLayout.setOnClickListener(new NoOpClickListener());
		//设置绘图缓存
		drawingLayout.setDrawingCacheEnabled(true);
		//文字设置点击事件
		drawingLayout.setOnClickListener(new TextSettingsClickListener());
		//文字移动点击事件监听器
		textView.setOnTouchListener(new TextDragListener());
		//保存按钮点击事件
		findViewById(R.id.activitymakeButton1).setOnClickListener(new SaveImageClickListener());
	}
	/**
	 * Writes the bitmap to <external storage>/yanci/save/<fileName>.jpg and asks the media scanner
	 * to index it. It returns the file Uri, or null if creating or writing the file threw an
	 * IOException (a FileNotFoundException is caught first, then any other IOException).
	 */
	private static Uri saveBitmap(Context context, Bitmap b, String fileName) 
	{
		//文件路径
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yanci/save/";
		String jpegName = path
			+ fileName//文件名
			+ ".jpg";
		//成功或失败返回值
		Uri uri = null;
		
		try
		{
			File file = new File(jpegName);
			//如果文件不存在,创建
			if (!file.exists()) 
			{
				// The save folder may not exist yet, so the parent directories are made before the
				// file is created.
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			// The try-with-resources block closes the stream even when compress or flush throws.
			try (FileOutputStream fout = new FileOutputStream(file)) {
				//质量
				b.compress(Bitmap.CompressFormat.PNG, 90, fout);
				//缓冲
				fout.flush();
				//关闭
			}

			// uri is only assigned after a successful write, so a null return marks a failure.
			uri = Uri.fromFile(file);
			//更新到图库
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return uri;
	}
	//点击文字监听
	class TextDragListener implements View.OnTouchListener
	{

		/**
		 * Last raw touch position; it is updated after every move, so each move applies only the
		 * step since the previous event.
		 */
		private int startX = 0;
		private int startY = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					// Raw screen coordinates are used because the view itself moves, which would
					// shift coordinates taken relative to it.
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					int nowX = (int) event.getRawX();
					int nowY = (int) event.getRawY();
					// Example: touch down at x=100, then a move to x=130 gives movedX=30, and the
					// label shifts 30 px right.
					int movedX = nowX - startX;
					int movedY = nowY - startY;
					int l = textView.getLeft();
					int right = textView.getRight();
					int t = textView.getTop();
					int bot = textView.getBottom();
					// All four edges shift by the same amount, so the label keeps its width and
					// height.
					textView.layout(l + movedX, t + movedY, right + movedX, bot + movedY);
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
					break;
			}
			// Returning true consumes ACTION_DOWN, which keeps the following ACTION_MOVE events
			// coming to this listener.
			return true;
		}

	}
	//保存图片监听
	class SaveImageClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View view)
		{
			//获得缓存区图片
			Bitmap mBitmap = drawingLayout.getDrawingCache();
			//重置绘图缓存
			mHandler.postDelayed(mResetCache, 200);
			{
				Toast.makeText(MakActivity.this, "已保存成功:yanci/save/", Toast.LENGTH_SHORT).show();
				// Math.random() is in [0,1), so the first part is an 8-digit number and the second
				// is 4 or 5 digits; with 0.5 for both it gives dm_55000000_54994.
				String fileName = "dm_" + (int)((Math.random() * 9+1) * 10000000)
					+ "_" + (int)((Math.random() * 9+1) * 9999);

				saveBitmap(MakActivity.this, mBitmap, fileName);
			}
		}
	}

	//返回上页监听
	class MakFinishClickListener implements View.OnClickListener
	{

		public void onClick(View v)
		{
			finish();
		}
	}

	//文字设置监听
	class TextSettingsClickListener implements View.OnClickListener 
	{

		@Override
		public void onClick(View v) 
		{
			// The order of these items fixes the index i that TextSettingsItemListener switches
			// on.
			String[] mStrings = new String[]{"文字颜色", "文字大小", "文字内容"};
			AlertDialog.Builder mDialog = new AlertDialog.Builder(MakActivity.this);
			mDialog.setTitle("文字设置");
			mDialog.setItems(mStrings, new TextSettingsItemListener());
			mDialog.show();
		}
		//文字设置子项监听
		class TextSettingsItemListener implements DialogInterface.OnClickListener
		{

			@Override
			public void onClick(DialogInterface dialogInterface, int i) 
			{
				//文字颜色
				if (i == 0)
				{
					// The initial colour value is passed to ColorPicker as it stands; choosing a
					// colour recolours the label at once.
					new ColorPicker(MakActivity.this,new TextColorListener() ,-4949494).show();
					//文字大小
				}else if (i == 1)
				{
					// The two numbers are passed to Xz as they stand; its callback sets the
					// label's size.
					new Xz(MakActivity.this,new TextSizeListener() , 60, 36).show();
					//文字内容
				}else if (i == 2)
				{
					new Sr(MakActivity.this,new TextContentListener()).show();
				}
			}
			//文字颜色监听
			class TextColorListener implements ColorPicker.OnColorChangeListener
			{
				@Override
				public void onColorChange(int color)
				{
					textView.setTextColor(color);
				}
				//文字内容监听
			}class TextContentListener implements Sr.OnListener
			{
				@Override
				public void onChange(String text)
				{
					// An empty entry is rejected with a toast and the label keeps its current
					// text.
					if (text.equals(""))
					{
						Toast.makeText(MakActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
					}else
					{
						textView.setText(text);
					}
				}
				//文字大小监听
			}class TextSizeListener implements Xz.OnChangeListener
			{
				@Override
				public void onChange(int progress)
				{
					// The int overload of setTextSize is taken as scaled-pixel (sp) units.
					textView.setTextSize(progress);
				}

			}
		}
	}

	//屏蔽后面的点击事件
	class NoOpClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{

		}
	}
	//延时重置绘图缓存
	class ResetCacheRunnable implements Runnable
	{
		@Override
		public void run()
		{
			// Turning the cache off discards the stored bitmap, and turning it back on lets the
			// next getDrawingCache call rebuild it from the current layout.
			drawingLayout.setDrawingCacheEnabled(false);
			drawingLayout.setDrawingCacheEnabled(true);
		}
	}
}
