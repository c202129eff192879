/*
 * Shows one line of text fetched over HTTP inside a styled panel, and lets the user restyle and
 * share it. onCreateView inflates the layout and reads text color, size, bold, background color
 * and shadow offsets and color from the "data" preferences. It applies them, wires the buttons,
 * then starts a request. Each style listener writes the new value through the shared editor and
 * applies it to the view at once, so what is stored matches what is shown. Sharing captures the
 * panel's drawing cache as an image file, and a delayed runnable resets that cache.
 */
package com.sytalor.mydm;

import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dongmu.DmHttp;
import com.dongmu.HttpTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class Act_dm extends Fragment {
	
	private TextView text;
	/**
	 * Runs mResetCache after each share; created with the fragment, so it posts to the looper of
	 * the thread that built the fragment.
	 */
	private Handler mHandler = new Handler();
	private Runnable mResetCache = new CacheResetRunnable();
	/**
	 * prefs and editor are assigned only in onCreateView and are shared by every listener, so no
	 * listener may fire before the view is created.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private LinearLayout btn, contentLayout;
	private View rootView;
	private DmHttp http;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		
		rootView = inflater.inflate(R.layout.activity_index, container, false);
		
		http = new DmHttp();
		// Every style key falls back to 0 when absent, so on a first run the text color and
		// background are 0x00000000 (fully transparent), the size is 0 and the shadow sits at
		// offset 0,0.
		prefs = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
		editor = prefs.edit();
		
		text = (TextView) rootView.findViewById(R.id.activitymainTextView1);
		text.setTextColor(prefs.getInt("color_text", 0x00000000));
		text.setTextSize(prefs.getInt("size", 0x00000000));
		setTextBold(text, prefs.getBoolean("tffjiachu", false));
		text.setOnClickListener(new TextEditClickListener());
		// btn must be assigned here, before setupKuaiButtons runs, because that method toggles its
		// visibility.
		btn = (LinearLayout) rootView.findViewById(R.id.btn);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.activitymainLinearLayout1);
		contentLayout.setOnClickListener(new NoOpClickListener());
		// The cache must be enabled for ShareClickListener's getDrawingCache to return a bitmap of
		// the panel.
		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.setBackgroundColor(prefs.getInt("color_bg", 0x00000000));
		// The shadow radius is fixed at 2 here and in every later shadow update, so changing it
		// means changing all of those calls.
		text.setShadowLayer(2, prefs.getInt("x", 0x00000000),
		   prefs.getInt("y", 0x00000000),
		   prefs.getInt("color_y", 0x00000000));
		
		setupKuaiButtons(rootView);
		loadQuote();
		setupButtons(rootView);
		
		return rootView;
	}

	class TextEditClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			new Sr(getActivity(), new TextInputListener()).show();
		}
		class TextInputListener implements Sr.OnListener {
			@Override
			public void onChange(String value) {
				// Empty input is rejected and the current text is kept.
				if (value.equals(""))
				DmHttp.tc("请输入内容", getActivity());
				else text.setText(value);
			}
		}
	}

	class BoldToggleClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// This path changes only the drawn weight and does not store "tffjiachu", unlike
			// BoldListener, so the choice is lost on the next onCreateView.
			Zt c = new Zt(getActivity(), new BoldChangeListener());
			c.setCancelable(false);
			c.show();
		}
		class BoldChangeListener implements Zt.OnChangeListener {
			@Override
			public void onChange(Boolean value) {
				if (!value) {
					setTextBold(text, false);
				}else{
					setTextBold(text, true);			
				}
			}
		}
	}
	
	class TextSettingsClickListener implements View.OnClickListener {
		@Override public void onClick(View view) {
	      	new android.app.AlertDialog.Builder(getActivity())
			.setTitle("颜色管理").setItems(new String[] { "文字颜色", "背景颜色", "阴影颜色" }, new TextSettingsItemListener()).show();	
		} class TextSettingsItemListener implements android.content.DialogInterface.OnClickListener {
			@Override public void onClick(android.content.DialogInterface dialogInterface, int position) {
				// position is the index into the items array just above, so reordering the labels
				// means reordering these branches.
				if (position == 0) {
					new ColorPicker(getActivity(), new TextColorListener(), prefs.getInt("color_text", 0x00000000)).show();
				}else if (position == 1) {
					new ColorPicker(getActivity(), new BackgroundColorListener(), prefs.getInt("color_bg", 0x00000000)).show();
				}else if (position == 2) {
					new ColorPicker(getActivity(), new ShadowColorListener(), prefs.getInt("color_y", 0x00000000)).show();
				}
			} class TextColorListener implements ColorPicker.OnColorChangeListener {
				@Override public void onColorChange(int color) {
					editor.putInt("color_text", color);
					editor.commit();
					text.setTextColor(color);
				}		
			}	class BackgroundColorListener implements ColorPicker.OnColorChangeListener {
				@Override
				public void onColorChange(int color) {
					editor.putInt("color_bg", color);
					editor.commit();
					contentLayout.setBackgroundColor(color);
				}
			}	class ShadowColorListener implements ColorPicker.OnColorChangeListener {
				@Override
				public void onColorChange(int color) {
					editor.putInt("color_y", color);
					editor.commit();
					// Re-reads the stored offsets so only the color changes; the same pattern
					// keeps the other two shadow values in the x and y listeners.
					text.setShadowLayer(2, prefs.getInt("x", 0x00000000), prefs.getInt("y", 0x00000000), color);
				}	
			}
		}
	}
	
	class SizeSettingsClickListener implements View.OnClickListener {
		@Override public void onClick(View view) {
			new android.app.AlertDialog.Builder(getActivity())
			.setTitle("大小管理").setItems(new String[]{"文字大小", "阴影x轴", "阴影y轴"}, new SizeSettingsItemListener()).show();
		}class SizeSettingsItemListener implements android.content.DialogInterface.OnClickListener {
			@Override public void onClick(android.content.DialogInterface dialogInterface, int position) {
				if (position == 0) {
					new Xz(getActivity(), new TextSizeListener(), 60, prefs.getInt("size", 0x00000000)).show();
				}else if (position == 1) {
					new Xz(getActivity(), new ShadowXListener(), 100, prefs.getInt("x", 0x00000000)).show();
				}else if (position == 2) {
					new Xz(getActivity(), new ShadowYListener(), 100, prefs.getInt("y", 0x00000000)).show();
				}
			}class TextSizeListener implements Xz.OnChangeListener {
				@Override
				public void onChange(int size) {
					editor.putInt("size", size);
					editor.commit();
					text.setTextSize(size);
				}
			}	class ShadowXListener implements Xz.OnChangeListener {
				@Override
				public void onChange(int size) {
					editor.putInt("x", size);
					editor.commit();
					// Keeps the stored y offset and color, so the shadow moves only along x.
					text.setShadowLayer(2, size, prefs.getInt("y", 0x00000000), prefs.getInt("color_y", 0x00000000));
				}
			}	class ShadowYListener implements Xz.OnChangeListener {
				@Override
				public void onChange(int size) {
					editor.putInt("y", size);
					editor.commit();
					text.setShadowLayer(2, prefs.getInt("x", 0x00000000), size, prefs.getInt("color_y", 0x00000000));
				}	
			}
		}
	}
	/**
	 * Setting a listener makes the panel clickable, but a tap on it does nothing.
	 */
	class NoOpClickListener implements View.OnClickListener { 
		@Override public void onClick(View view) {
		}
	}
	
	class QuoteRequestListener implements HttpTask.OnRequestListener {
		/**
		 * The text view shows either the body or a fixed error message; DmHttp.js is called on
		 * both branches.
		 */
		@Override public void onCompleted(String code, String result, String cookie, Map<String, String> headers) {
			// A code of "-1" takes the error branch. The text then shows a fixed message, and
			// result is neither displayed nor stored.
			if (code.equals("-1")) {
				DmHttp.tc("加载错误:"+code, getActivity());
				DmHttp.js();
				text.setText("内容加载错误:-1");
			} else {
				text.setText(result);
				// Each success is prepended to the "ls" history as an escaped entry plus a
				// newline. For example, result "A&B" with stored "old" gives
				// "<a><b>A&amp;B</b></a>\nold".
				editor.putString("ls", "<a><b>"+TextUtils.htmlEncode(result)+"</b></a>"+"\n"+prefs.getString("ls",""));
				editor.commit();
				DmHttp.js();
			}
		}
		@Override
		public void onFailed(String code, String result) {
		}	
	}
	
	class CopyTextClickListener implements View.OnClickListener {
		@Override public void onClick(View view) {
			ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(
				android.content.Context.CLIPBOARD_SERVICE); 
			// Copies whatever the view holds, which after a failed load is the error message, not
			// fetched content.
			clip.setPrimaryClip(android.content.ClipData.newPlainText(
					"Label", 
					text.getText().toString()));
			DmHttp.tc("复制成功！", getActivity());
		}
	}
	
	class ReloadClickListener implements View.OnClickListener {
		@Override public void onClick(View view) {
			loadQuote();
		}
	}
	
	class ShareClickListener implements View.OnClickListener {
		@Override public void onClick(View view) {
			// The bitmap is used within this click; the cache reset is posted 200 ms later and so
			// runs after this handler returns, and the next share captures a fresh image.
			Bitmap bitMap = contentLayout.getDrawingCache();
			mHandler.postDelayed(mResetCache, 200);
			Toast.makeText(getActivity(), "已保存成功:言传/图片/DM.jpg", Toast.LENGTH_SHORT).show();
			android.content.Intent share = new android.content.Intent();
			share.setAction(android.content.Intent.ACTION_SEND);
			// If saving fails, saveBitmap returns null and that null is put as the stream.
			share.putExtra(android.content.Intent.EXTRA_STREAM, saveBitmap(bitMap,"DM"));
			share.setType("image/*");
			startActivity(android.content.Intent.createChooser(share,"分享到..."));
		}	
	}
	/**
	 * Writes the bitmap to a fixed path under external storage named after picName, overwriting
	 * any earlier file of that name, and returns a file Uri. It returns null on any IO failure.
	 */
	private static Uri saveBitmap(Bitmap bm, String picName) {

		try {
			String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/言传/图片/" + picName + ".jpg";
			File f = new File(savePath);
			if (!f.exists()) {
				// Parent folders are created only when the file itself is missing.
				f.getParentFile().mkdirs();
				f.createNewFile();
			}
			// try-with-resources closes the stream even if compress or flush throws.
			try (FileOutputStream fOut = new FileOutputStream(f)) {
				bm.compress(Bitmap.CompressFormat.PNG, 90, fOut);	
				fOut.flush();
			}
			return Uri.fromFile(f);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	class BackgroundSettingsClickListener implements View.OnClickListener {
		@Override public void onClick(View view) {
			new android.app.AlertDialog.Builder(getActivity())
			.setTitle("背景设置").setItems(new String[]{"背景颜色"}, new BackgroundSettingsItemListener()).show();
		}class BackgroundSettingsItemListener implements android.content.DialogInterface.OnClickListener {
			@Override public void onClick(android.content.DialogInterface dialogInterface, int position) {
				// The menu has a single item, so only position 0 can arrive.
				if (position == 0) {
					new ColorPicker(getActivity(), new BackgroundColorPickListener(), prefs.getInt("color_bg", 0x00000000)).show();
				}
			}class BackgroundColorPickListener implements ColorPicker.OnColorChangeListener {
				@Override public void onColorChange(int color) {
					editor.putInt("color_bg", color);
					editor.commit();
					contentLayout.setBackgroundColor(color);
				}
			}
		}
	}
	
	class FontSettingsClickListener implements View.OnClickListener {
		@Override public void onClick(View view) {
			new android.app.AlertDialog.Builder(getActivity())
			.setTitle("文字设置").setItems(new String[]{"文字颜色", "文字大小", "文字加粗"}, new FontSettingsItemListener()).show();
		}class FontSettingsItemListener implements android.content.DialogInterface.OnClickListener {
			@Override public void onClick(android.content.DialogInterface dialogInterface, int position) {
				if (position == 0) {
					new ColorPicker(getActivity(), new FontColorListener(), prefs.getInt("color_text", 0x00000000)).show();
				} else if (position == 1) {
					new Xz(getActivity(), new FontSizeListener(),60, prefs.getInt("size", 0x00000000)).show();
				}else if (position == 2) {					
					// Unlike BoldToggleClickListener, this passes the stored bold state to Zt and
					// saves the result in BoldListener.
					Zt c = new Zt(getActivity(), new BoldListener(),prefs.getBoolean("tffjiachu", false));
					c.setCancelable(false);
					c.show();
				}
			} class FontColorListener implements ColorPicker.OnColorChangeListener {
				@Override public void onColorChange(int color) {
					editor.putInt("color_text", color);
					editor.commit();
					text.setTextColor(color);
				} 
			}	class FontSizeListener implements Xz.OnChangeListener {
				@Override public void onChange(int size) {
					editor.putInt("size", size);
					editor.commit();
					text.setTextSize(size);
				}
			}	class BoldListener implements Zt.OnChangeListener {
				@Override public void onChange(Boolean value) {
					// Both branches store the chosen value, so the weight survives the next
					// onCreateView.
					if (!value) {
						setTextBold(text, false);
						editor.putBoolean("tffjiachu", value);
						editor.commit();
					}else{
						setTextBold(text, true);
						editor.putBoolean("tffjiachu", value);
						editor.commit();
					}
				}
			}
		}
	}
	class ShadowSettingsClickListener implements View.OnClickListener {
		@Override public void onClick(View view) {
			new android.app.AlertDialog.Builder(getActivity())
			.setTitle("阴影设置").setItems(new String[]{"阴影颜色", "阴影x轴", "阴影y轴"}, new ShadowSettingsItemListener()).show();
		}class ShadowSettingsItemListener implements android.content.DialogInterface.OnClickListener {
			@Override public void onClick(android.content.DialogInterface dialogInterface, int position) {
				if (position == 0) {
					new ColorPicker(getActivity(), new ShadowColorPickListener(), prefs.getInt("color_y", 0x00000000)).show();
				}else if (position == 1) {
					new Xz(getActivity(), new ShadowXChangeListener(), 100, prefs.getInt("x", 0x00000000)).show();
				}else if (position == 2) {
					new Xz(getActivity(), new ShadowYChangeListener(), 100, prefs.getInt("y", 0x00000000)).show();
				}
			}class ShadowColorPickListener implements ColorPicker.OnColorChangeListener {
				@Override public void onColorChange(int color) {
					editor.putInt("color_y", color);
					editor.commit();
					text.setShadowLayer(2, prefs.getInt("x", 0x00000000), prefs.getInt("y", 0x00000000), color);
				}	
			}	class ShadowXChangeListener implements Xz.OnChangeListener {
				@Override public void onChange(int size) {
					editor.putInt("x", size);
					editor.commit();
					text.setShadowLayer(2, size, prefs.getInt("y", 0x00000000), prefs.getInt("color_y", 0x00000000));
				}
			}	class ShadowYChangeListener implements Xz.OnChangeListener {
				@Override public void onChange(int size) {
					editor.putInt("y", size);
					editor.commit();
					text.setShadowLayer(2, prefs.getInt("x", 0x00000000), size, prefs.getInt("color_y", 0x00000000));
				}
			}
		}
	}
	/**
	 * Reads "kuai" from the default preferences, not from "data"; it defaults to true, so the
	 * quick buttons show unless it is switched off. btn_zt opens background settings, btn1 font
	 * settings and btn2 shadow settings.
	 */
	private void setupKuaiButtons(View rootView) {
		if (PreferenceManager.getDefaultSharedPreferences(getActivity())
			.getBoolean("kuai", true)) {
			btn.setVisibility(View.VISIBLE);
			Button btn4 = (Button) rootView.findViewById(R.id.btn1);
			Button textBtn = (Button) rootView.findViewById(R.id.btn2);
			Button btn3 = (Button) rootView.findViewById(R.id.btn_zt);
			btn3.setOnClickListener(new BackgroundSettingsClickListener());
			btn4.setOnClickListener(new FontSettingsClickListener());
			textBtn.setOnClickListener(new ShadowSettingsClickListener());
		}
		else {
			btn.setVisibility(View.GONE);
		}
	}
		
	/**
	 * Bold is drawn with the paint's fake bold flag rather than a typeface. A null view is
	 * ignored, any Throwable is swallowed, and postInvalidate requests a redraw.
	 */
	private void setTextBold(TextView textview, boolean bold) {
        try {
            if (textview != null) {
                Paint paint = textview.getPaint();
                if (paint != null) paint.setFakeBoldText(bold);
                textview.postInvalidate();
            }
        } catch (Throwable e) {
            return;
        }
    }
	private void loadQuote() {
		// Called from onCreateView and the reload button, so each call issues a new request and,
		// on success, adds one more history entry.
		DmHttp.j("", "正在加载中", this.getActivity());
		DmHttp.get("https://v1.hitokoto.cn/?c=b&encode=text", new QuoteRequestListener());
	}
	private void setupButtons(View v) {
		Button btn1 = (Button) v.findViewById(R.id.activitymainButton1);//复制内容
		Button textBtn = (Button) v.findViewById(R.id.activitymainButton2);//重新加载
		Button btn3 = (Button) v.findViewById(R.id.activitymainButton3);//分享内容
		btn1.setOnClickListener(new CopyTextClickListener());
		textBtn.setOnClickListener(new ReloadClickListener());
		btn3.setOnClickListener(new ShareClickListener());		
	}
   /**
    * Turning the cache off and back on discards the stored bitmap, so the next getDrawingCache
    * builds it from the current view.
    */
   private class CacheResetRunnable implements Runnable {
	   @Override public void run() {
		   contentLayout.setDrawingCacheEnabled(false);
		   contentLayout.setDrawingCacheEnabled(true);
	   }
  	}
}
