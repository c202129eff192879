/*
 * A Fragment that shows one line of text fetched over HTTP and lets the user restyle it, then copy
 * it or share a picture of it. The text color, size, bold flag, shadow offsets and color, and
 * background color are kept in the "data" SharedPreferences. onCreateView reads those keys back,
 * and each picker listener writes its key, commits it, and applies it to the shared `text` or
 * `drawingLayout` view. Each successful fetch replaces the displayed text and is added to the
 * front of an escaped history string under "ls". Sharing takes the layout's drawing cache, writes
 * it to external storage and hands the file Uri to a share chooser.
 */
package com.sytalor.mydm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

/**
 * The preference keys are shared by all the nested listeners: "color_text", "color_bg", "color_y",
 * "size", "x", "y", "tffjiachu" and the history "ls". A writer and the reader that restores the
 * same setting must use the same key string.
 */
public class Act_xs extends Fragment {
	private DmHttp httpClient;
	private TextView text;
	private View rootView;
	private SharedPreferences prefs;
	/**
	 * One editor serves every listener. Each write is followed by commit(), so the value is stored
	 * before the view is updated.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * This is the view that the share action captures, so its background color is part of the
	 * saved picture.
	 */
	private LinearLayout drawingLayout;
	/**
	 * This container holds the quick-menu buttons, and updateQuickButtons shows or hides it.
	 */
	private LinearLayout btn;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_index, container, false);
		httpClient = new DmHttp();
		//初始化sharedPreferences
		prefs = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
		// prefs and editor have to be set before any listener can fire, because every listener
		// reaches storage only through these two fields.
		editor = prefs.edit();

		//初始化textview
		text = (TextView) rootView.findViewById(R.id.activitymainTextView1);
		// On first run no keys exist, so the color is 0x0 (fully transparent in ARGB) and the size
		// is 0 until the user picks values.
		text.setTextColor(prefs.getInt("color_text", 0x0));
		text.setTextSize(prefs.getInt("size", 0x0));
		setTextBold(text, prefs.getBoolean("tffjiachu", false));
		// Tapping the text opens input for a replacement string, which TextInputListener handles.
		text.setOnClickListener(new TextEditClickListener());

		//获取布局
		btn = (LinearLayout) rootView.findViewById(R.id.btn);
		drawingLayout = (LinearLayout) rootView.findViewById(R.id.activitymainLinearLayout1);
		drawingLayout.setOnClickListener(new NoOpClickListener());
		// The drawing cache must be on for getDrawingCache in ShareImageClickListener to return a
		// bitmap. DrawingCacheResetTask turns it off and on to drop a stale capture.
		drawingLayout.setDrawingCacheEnabled(true);
		drawingLayout.setBackgroundColor(prefs.getInt("color_bg", 0x0));
		//设置textview阴影
		text.setShadowLayer(2, prefs.getInt("x", 0x0), prefs.getInt("y", 0x0), prefs.getInt("color_y", 0x0));
		//初始化快捷菜单
		updateQuickButtons(rootView);
		//加载知言
		loadQuote();
		//为按钮创建事件
		setupButtons(rootView);

		return rootView;
	}

	/**
	 * 设置文字加粗
	 * @param textView
	 * @param bold
	 **/
	private void setTextBold(final TextView textView, boolean bold) {
		// Any Throwable from paint access is swallowed, so a styling failure never stops the
		// caller, such as onCreateView.
		try {
			if (textView != null) {
				Paint paint = textView.getPaint();
				if (paint != null) {
					// Fake bold draws a thicker stroke on the current typeface. Changing the Paint
					// directly does not redraw, so postInvalidate is needed.
					paint.setFakeBoldText(bold);
				}
				textView.postInvalidate();
			}
		} catch (Throwable ignored) {

		}
	}
	/**
	 * 加载一条知言数据
	 **/
	private void loadQuote() {
		// DmHttp.js is called on both paths of QuoteRequestListener.onCompleted.
		DmHttp.j("", "正在加载中", getActivity());
		// The response body is used as-is as the displayed text in QuoteRequestListener.
		DmHttp.get("https://v1.hitokoto.cn/?c=d&encode=text", new QuoteRequestListener());
	}
	
	/**
	 * 复制、刷新、分享
	 */
	private void setupButtons(View V) {
		// Button1 copies the text, Button2 fetches a new line, and Button3 shares an image.
		Button huoqu = (Button) V.findViewById(R.id.activitymainButton1);
		Button xiugai = (Button) V.findViewById(R.id.activitymainButton2);
		Button fenxiang = (Button) V.findViewById(R.id.activitymainButton3);
		huoqu.setOnClickListener(new CopyTextClickListener());
		xiugai.setOnClickListener(new RefreshQuoteClickListener());
		fenxiang.setOnClickListener(new ShareImageClickListener());
	}
	/**
	 * Writes the bitmap to <external storage>/言传/图片/<name>.jpg, making the folders first. It
	 * returns the file Uri, or null if any IO step throws. For example, "DM" gives
	 * .../言传/图片/DM.jpg, and an existing file there is overwritten.
	 */
	private static Uri saveBitmap(Bitmap bitmap, String strFileName) {
		Uri uri = null;
		try {

			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/言传/图片/" + strFileName + ".jpg");
			if (!file.exists()) {
				// The parent folders must exist before createNewFile, which throws IOException
				// when the directory is missing.
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			// try-with-resources closes the stream even if compress throws.
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
			}
			// This is reached only after a complete write, so a failed save returns the initial
			// null.
			uri = Uri.fromFile(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return uri;
	}
	/**
	 * 更新快捷按钮
	 **/
	private void updateQuickButtons(View V) {
		// This reads the default preferences file, not "data". "kuai" defaults to true, so the
		// quick buttons show unless that key is stored as false.
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getActivity());
		boolean kuaijie = SP.getBoolean("kuai", true);
		if (kuaijie) {
			btn.setVisibility(View.VISIBLE);
			// btn1 opens the text menu, btn2 the shadow menu, and btn_zt the background menu.
			Button wenzi = (Button) V.findViewById(R.id.btn1);
			Button yinying = (Button) V.findViewById(R.id.btn2); 
			Button zt = (Button) V.findViewById(R.id.btn_zt); 
			zt.setOnClickListener(new BackgroundMenuClickListener());
			wenzi.setOnClickListener(new TextMenuClickListener2());
			yinying.setOnClickListener(new ShadowMenuClickListener2());
		} else {
			btn.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新文字
	 **/
	class  TextEditClickListener implements View.OnClickListener{
		public void onClick(View v) {
			new Sr(getActivity(), new TextInputListener()).show();
		}

		class  TextInputListener implements Sr.OnListener{
			public void onChange(String text) {
				// Empty input is rejected with a message, and the current text is kept.
				if (text.equals("")) {
					DmHttp.tc("请输入内容", Act_xs.this.getActivity());
					return;
				}
				// An edited text only changes the view. It is not written to prefs or to the "ls"
				// history.
				Act_xs.this.text.setText(text);
			}
		}
	}
	
	/**
	 * 复制文字
	 **/
	class  CopyTextClickListener  implements View.OnClickListener{
		public void onClick(View v) {
			ClipboardManager clipboard = (ClipboardManager) Act_xs.this.getActivity().getSystemService(
					Activity.CLIPBOARD_SERVICE);
			// Copies whatever is shown, including manual edits, not only the last fetched line.
			clipboard.setPrimaryClip(ClipData.newPlainText("Label", Act_xs.this.text.getText().toString()));
			DmHttp.tc("复制成功！", Act_xs.this.getActivity());
		}
	}
	
	/**
	 * 刷新
	 **/
	class  RefreshQuoteClickListener implements View.OnClickListener{
		public void onClick(View v) {
			// Runs the same request as onCreateView, so each refresh also adds to the history.
			Act_xs.this.loadQuote();
		}
	}
	
	/**
	 * 加粗
	 **/
	class BoldToggleClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Unlike BoldPickListener, this applies bold without writing "tffjiachu", so the
			// change lasts only until the view is created again.
			Zt dialog = new Zt(getActivity(), new BoldChangeListener());
			dialog.setCancelable(false);
			dialog.show();
		}

		class BoldChangeListener implements Zt.OnChangeListener {
			public void onChange(Boolean check) {
				if (!check) {
					Act_xs.this.setTextBold(Act_xs.this.text,  false);
				} else  {
					Act_xs.this.setTextBold(Act_xs.this.text,  true);
				}
			}
		}
	}
	
	
	class TextMenuClickListener implements View.OnClickListener {
		public void onClick(View v) {
			String[] menu = {"文字颜色", "背景颜色", "阴影颜色"};

			new AlertDialog.Builder(Act_xs.this.getActivity()).setTitle("颜色管理").setItems(menu, new ColorMenuItemListener()).show();
		}

		class ColorMenuItemListener implements DialogInterface.OnClickListener {
			public void onClick(DialogInterface dialog, int which) {
				// which is the index into the menu array: 0 is text color, 1 is background, 2 is
				// shadow color.
				if (which == 0) {
					new ColorPicker(getActivity(), new TextColorPickListener(), prefs.getInt("color_text", 0x0)).show();
				} else if (which == 1) {
					new ColorPicker(getActivity(), new BackgroundColorPickListener(), prefs.getInt("color_bg", 0x0)).show();
				} else if (which == 2) {
					new ColorPicker(getActivity(), new ShadowColorPickListener(), prefs.getInt("color_y", 0x0)).show();
				}
			}

			class TextColorPickListener implements ColorPicker.OnColorChangeListener {
				public void onColorChange(int color) {
					Act_xs.this.editor.putInt("color_text", color);
					Act_xs.this.editor.commit();
					Act_xs.this.text.setTextColor(color);
				}
			}

			class BackgroundColorPickListener implements ColorPicker.OnColorChangeListener {
				public void onColorChange(int color) {
					Act_xs.this.editor.putInt("color_bg", color);
					Act_xs.this.editor.commit();
					Act_xs.this.drawingLayout.setBackgroundColor(color);
				}
			}

			class ShadowColorPickListener implements ColorPicker.OnColorChangeListener {
				public void onColorChange(int color) {
					Act_xs.this.editor.putInt("color_y", color);
					Act_xs.this.editor.commit();
					// The shadow radius is fixed at 2, and the offsets come from prefs so they
					// match the saved state.
					Act_xs.this.text.setShadowLayer(2, Act_xs.this.prefs.getInt("x", 0x0), Act_xs.this.prefs.getInt("y", 0x0), color);
				}
			}
		}
	}
	
	class ShadowMenuClickListener implements View.OnClickListener {
		public void onClick(View v) {
			String[] menu = {"文字大小", "阴影x轴", "阴影y轴"};

			new AlertDialog.Builder(Act_xs.this.getActivity()).setTitle("大小管理").setItems(menu, new ShadowMenuItemListener()).show();
		}

		class ShadowMenuItemListener implements DialogInterface.OnClickListener {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// Size passes 60 to Xz as the bar's maximum, while the offsets pass 100. The
					// current value comes from the same key the listener writes.
					new Xz(getActivity(), new TextSizeChangeListener(), 60, prefs.getInt("size", 0x0)).show();
				} else if (which == 1) {
					new Xz(getActivity(), new ShadowXChangeListener(), 100, prefs.getInt("x", 0x0)).show();
				} else if (which == 2) {
					new Xz(getActivity(), new ShadowYChangeListener(), 100, prefs.getInt("y", 0x0)).show();
				}
			}

			class TextSizeChangeListener implements Xz.OnChangeListener{
				public void onChange(int num) {
					Act_xs.this.editor.putInt("size", num);
					Act_xs.this.editor.commit();
					// setTextSize with a bare number uses sp units, so a stored 20 shows as 20sp.
					Act_xs.this.text.setTextSize(num);
				}
			}

			class ShadowXChangeListener implements Xz.OnChangeListener  {
				public void onChange(int num) {
					Act_xs.this.editor.putInt("x", num);
					Act_xs.this.editor.commit();
					// The new x is used directly, and y and the color are read back from prefs.
					// All three shadow values then stay equal to what is stored.
					Act_xs.this.text.setShadowLayer(2, num, Act_xs.this.prefs.getInt("y", 0x0), Act_xs.this.prefs.getInt("color_y", 0x0));
				}
			}

			class ShadowYChangeListener implements Xz.OnChangeListener  {
				public void onChange(int num) {
					Act_xs.this.editor.putInt("y", num);
					Act_xs.this.editor.commit();
					Act_xs.this.text.setShadowLayer(2, Act_xs.this.prefs.getInt("x", 0x0), num, Act_xs.this.prefs.getInt("color_y", 0x0));
				}
			}
		}
	}

	
	/**
	 * 图片分享
	 **/
	class  ShareImageClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// The reset is posted to the same main-thread Handler, so it cannot run until this
			// method returns. The bitmap is still intact when saveBitmap reads it, and the cache
			// is dropped 200ms later so the next share captures fresh content.
			Bitmap bitmap = Act_xs.this.drawingLayout.getDrawingCache();
			Act_xs.this.mHandler.postDelayed(Act_xs.this.mResetCache,  200);
			Toast.makeText(Act_xs.this.getActivity(), "已保存成功:言传/图片/DM.jpg", Toast.LENGTH_SHORT).show();
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			// A fixed name of "DM" means each share overwrites the previous file. A failed save
			// puts a null stream extra.
			share.putExtra(Intent.EXTRA_STREAM, Act_xs.saveBitmap(bitmap, "DM"));
			share.setType("image/*");
			Act_xs.this.startActivity(Intent.createChooser(share, "分享到..."));
		}
	}

	class DrawingCacheResetTask implements Runnable
	{
		public void run() {
			// Turning the cache off destroys it, and turning it back on lets the next
			// getDrawingCache rebuild it from the current layout.
			Act_xs.this.drawingLayout.setDrawingCacheEnabled(false);
			Act_xs.this.drawingLayout.setDrawingCacheEnabled(true);
		}
	}
	
	private Runnable mResetCache = new DrawingCacheResetTask();
	/**
	 * Handler() binds to the Looper of the thread that builds the fragment, and mResetCache runs
	 * there.
	 */
	private Handler mHandler = new Handler();
	
	class  NoOpClickListener implements View.OnClickListener {
		public void onClick(View v) {}
	}
	
	class BackgroundMenuClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// A one-item menu, so only which == 0 is handled.
			String[] menu = {"背景颜色"};

			new AlertDialog.Builder(Act_xs.this.getActivity()).setTitle("背景设置").setItems(menu, new BackgroundMenuItemListener()).show();
		}

		class BackgroundMenuItemListener implements DialogInterface.OnClickListener {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					new ColorPicker(getActivity(), new BackgroundColorPickListener(), prefs.getInt("color_bg", 0x0)).show();
				}
			}

			class BackgroundColorPickListener implements ColorPicker.OnColorChangeListener {
				public void onColorChange(int color) {
					Act_xs.this.editor.putInt("color_bg", color);
					Act_xs.this.editor.commit();
					Act_xs.this.drawingLayout.setBackgroundColor(color);
				}
			}
		}
	}
	
	/**
	 * 文字管理
	 */
	class TextMenuClickListener2 implements View.OnClickListener {
		public void onClick(View v) {
			String[] menu = {"文字颜色", "文字大小", "文字加粗"};

			new AlertDialog.Builder(Act_xs.this.getActivity()).setTitle("文字设置").setItems(menu, new TextMenuItemListener()).show();
		}

		class TextMenuItemListener implements DialogInterface.OnClickListener {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					new ColorPicker(getActivity(), new TextColorChangeListener(), prefs.getInt("color_text", 0x0)).show();
				} else if (which == 1) {
					new Xz(getActivity(), new TextSizePickListener(), 60, prefs.getInt("size", 0x0)).show();
				} else if (which == 2) {
					// Zt starts from the saved "tffjiachu" value, and the dialog can only be
					// closed through its own controls.
					Zt boldDialog = new Zt(getActivity(), new BoldPickListener(), prefs.getBoolean("tffjiachu", false));
					boldDialog.setCancelable(false);
					boldDialog.show();
				}
			}

			class TextColorChangeListener implements ColorPicker.OnColorChangeListener {
				public void onColorChange(int color) {
					Act_xs.this.editor.putInt("color_text", color);
					Act_xs.this.editor.commit();
					Act_xs.this.text.setTextColor(color);
				}
			}

			class TextSizePickListener implements Xz.OnChangeListener {
				public void onChange(int num) {
					Act_xs.this.editor.putInt("size", num);
					Act_xs.this.editor.commit();
					Act_xs.this.text.setTextSize(num);
				}
			}
 
			class BoldPickListener implements Zt.OnChangeListener  {
				public void onChange(Boolean check) {
					// Both branches apply and store the chosen value, so the view and "tffjiachu"
					// stay in step.
					if (!check) {
						Act_xs.this.setTextBold(Act_xs.this.text, false);
						Act_xs.this.editor.putBoolean("tffjiachu", check);
						Act_xs.this.editor.commit();
					} else {
						Act_xs.this.setTextBold(Act_xs.this.text, true);
						Act_xs.this.editor.putBoolean("tffjiachu", check);
						Act_xs.this.editor.commit();
					}
				}
			}
		}
	}
	
	class ShadowMenuClickListener2 implements View.OnClickListener {
		public void onClick(View v) {
			String[] menu = {"阴影颜色", "阴影x轴", "阴影y轴"};

			new AlertDialog.Builder(Act_xs.this.getActivity()).setTitle("阴影设置").setItems(menu, new ShadowMenuItemListener()).show();
		}

		class ShadowMenuItemListener implements DialogInterface.OnClickListener {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					new ColorPicker(getActivity(), new ShadowColorPickListener(), prefs.getInt("color_y", 0x0)).show();
				} else if (which == 1) {
					new Xz(getActivity(), new ShadowXPickListener(), 100, prefs.getInt("x", 0x0)).show();
				} else if (which == 2) {
					new Xz(getActivity(), new ShadowYPickListener(), 100, prefs.getInt("y", 0x0)).show();
				}
			}

			class ShadowColorPickListener implements ColorPicker.OnColorChangeListener  {
				public void onColorChange(int color) {
					Act_xs.this.editor.putInt("color_y", color);
					Act_xs.this.editor.commit();
					Act_xs.this.text.setShadowLayer(2, Act_xs.this.prefs.getInt("x", 0x0), Act_xs.this.prefs.getInt("y", 0x0), color);
				}
			}

			class ShadowXPickListener implements Xz.OnChangeListener  {
				public void onChange(int num) {
					Act_xs.this.editor.putInt("x", num);
					Act_xs.this.editor.commit();
					// The same rule as the other shadow writers: the new value is stored first,
					// then combined with the stored y and color.
					Act_xs.this.text.setShadowLayer(2, num, Act_xs.this.prefs.getInt("y", 0x0), Act_xs.this.prefs.getInt("color_y", 0x0));
				}
			}

			class ShadowYPickListener implements Xz.OnChangeListener  {
				public void onChange(int num) {
					Act_xs.this.editor.putInt("y", num);
					Act_xs.this.editor.commit();
					Act_xs.this.text.setShadowLayer(2, Act_xs.this.prefs.getInt("x", 0x0), num, Act_xs.this.prefs.getInt("color_y", 0x0));
				}
			}
		}
	}

	class QuoteRequestListener implements HttpTask.OnRequestListener {
		public void onCompleted(String code,  String response, String cookie, Map<String,String> headers) {
			// Error path: an error line is shown, and the "ls" history is left unchanged.
			if (code.equals("-1")) {
				DmHttp.tc("加载错误:" + code, Act_xs.this.getActivity());
				DmHttp.js();
				Act_xs.this.text.setText("内容加载错误:-1");
				return;
			}
			Act_xs.this.text.setText(response);
			//从sharedPreferences读取,不然会把原来的数据给覆盖了
			Act_xs.this.editor.putString("ls",
					"<a><b>" + TextUtils.htmlEncode(response) + "</b></a>" + "\n" + Act_xs.this.prefs.getString("ls", ""));
			Act_xs.this.editor.commit();
			DmHttp.js();
		}

		public void onFailed(String code, String response) {
			
		}
	}
}
