/*
 * Shows a quote loaded from a remote text service, lets the user restyle it (text colour, size,
 * bold, shadow, background) and copy, reload or share it as an image. onCreateView inflates the
 * layout, applies the style stored in the "data" preferences, wires the click listeners and starts
 * the first load. Every style listener follows the same pattern: write the value through the
 * shared editor, commit, then apply it to the live view, so the next onCreateView restores it.
 * Each loaded quote is also HTML-escaped and prepended to a history string under the key "ls".
 * Sharing snapshots the layout's drawing cache, writes it to external storage and hands the file
 * Uri to a system chooser.
 */
package com.sytalor.mydm;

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

public class Act_dh extends Fragment {
	private View rootView;
	private DmHttp dmHttp;
	/**
	 * Quote display; loadQuote, the input dialog and every text style listener write to this view.
	 */
	private TextView text;
	private LinearLayout btn;
	/**
	 * Container whose drawing cache becomes the shared image, so its background colour is part of
	 * the saved picture.
	 */
	private LinearLayout li;
	//用于保存字体颜色大小等参数
	private SharedPreferences prefs;
	/**
	 * Single editor shared by all listeners; each put is followed by commit, so every change is
	 * written synchronously before the view is updated.
	 */
	private SharedPreferences.Editor editor;
	private Handler mHandler = new Handler(); //用来延迟刷新绘图缓存
	/**
	 * Posted after a share to drop and rebuild li's drawing cache.
	 */
	private Runnable mResetCache = new CacheResetRunnable();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_index, container, false);
		dmHttp = new DmHttp();

		prefs = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
		editor = prefs.edit();

		text = (TextView) rootView.findViewById(R.id.activitymainTextView1);
		// All style values default to 0 until a picker stores one, so a first run uses colour 0
		// and size 0.
		text.setTextColor(prefs.getInt("color_text", 0));
		text.setTextSize(prefs.getInt("size", 0));
		setTextBold(text, prefs.getBoolean("tffjiachu", false));
		text.setOnClickListener(new TextClickListener());
		
		// btn must be assigned here because setupQuickButtons, called below, toggles its
		// visibility.
		btn = (LinearLayout)rootView.findViewById(R.id.btn);

		li = (LinearLayout)rootView.findViewById(R.id.activitymainLinearLayout1);
		li.setOnClickListener(new NoOpClickListener());
		li.setDrawingCacheEnabled(true);//设置缓存
		li.setBackgroundColor(prefs.getInt("color_bg", 0));

		// Shadow radius is fixed at 2; only the x and y offsets and the colour come from
		// preferences, and every later shadow change rebuilds the layer from these same three
		// keys.
		text.setShadowLayer(2, prefs.getInt("x", 0), prefs.getInt("y", 0), prefs.getInt("color_y", 0));
		this.setupQuickButtons(rootView);
		// loadQuote writes into the text field, so it has to run after the TextView lookup above.
		loadQuote();
        setupButtons(rootView);
		
		return rootView;
	}

	/**
	 * Applies bold through the paint's fake-bold flag rather than a typeface, then requests a
	 * redraw; a null view is ignored and any Throwable from the paint is swallowed, so a failure
	 * leaves the text as it was.
	 */
	private void setTextBold(TextView target, boolean bold) {
		if (target == null) {
			return;
		}
		try {
			Paint p = target.getPaint();
			if (p != null) {
				p.setFakeBoldText(bold);
			}
			target.postInvalidate();
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Opens the bold dialog without passing the stored flag, and its listener changes only the
	 * view, not the "tffjiachu" preference.
	 */
	private class BoldClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Zt.OnChangeListener c = new BoldChangeListener();
			Zt cd = new Zt(Act_dh.this.getActivity(), c);
			cd.setCancelable(false);
			cd.show();
		}

		private class BoldChangeListener implements Zt.OnChangeListener {
			@Override
			public void onChange(Boolean check) {
				if (!check) {
					setTextBold(text, false);
				} else {
					setTextBold(text, true);
				}
			}
		}
	}

	/**
	 * 一言格言调用内容
	 * */
	private void loadQuote(){
		// The first argument is empty and the second is a loading message; QuoteRequestListener
		// calls DmHttp.js on both of its onCompleted branches.
		DmHttp.j("", "正在加载中", Act_dh.this.getActivity());
		DmHttp.get("https://v1.hitokoto.cn/?c=a&encode=text", new QuoteRequestListener());
	}

	private class QuoteRequestListener implements HttpTask.OnRequestListener {
		@Override
		public void onCompleted(String code, String response, String cookie, Map<String, String> headers) {
			// Only the code "-1" counts as an error; any other code uses response as the quote
			// text. onFailed does nothing, so the text is left unchanged on that path.
			if (code.equals("-1")) {
				DmHttp.tc("加载错误:" + code, Act_dh.this.getActivity());
				DmHttp.js();
				text.setText("内容加载错误:-1");
				return;
			}
			text.setText(response);
			//历史
			String ls = TextUtils.htmlEncode(response);
			// Example: a response of Hi & bye becomes <a><b>Hi &amp; bye</b></a>; escaping first
			// keeps quote characters from being read as markup by whatever renders the history.
			ls = "<a><b>" + ls;
			ls = ls + "</b></a>";
			// New entries go in front, joined by a newline, so "ls" reads newest first and grows
			// with every successful load.
			editor.putString("ls", ls + "\n" + prefs.getString("ls", ""));
			editor.commit();
			DmHttp.js();
		}

		@Override
		public void onFailed(String code, String message) {
		}
	}
	
	/**
	 * Must run after rootView is inflated; the three buttons map to copy, reload and share in that
	 * order.
	 */
	private void setupButtons(View v) {
		Button b1 = (Button) v.findViewById(R.id.activitymainButton1);
		Button b2 = (Button) v.findViewById(R.id.activitymainButton2);
		Button b3 = (Button) v.findViewById(R.id.activitymainButton3);
		b1.setOnClickListener(new CopyClickListener());  
        b2.setOnClickListener(new RefreshClickListener());
        b3.setOnClickListener(new ShareClickListener());
	}
	/**
	 * Attached to li, which makes it clickable without doing anything.
	 */
	private class NoOpClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}
	
	/**
	 * 显示输入框点击事件
	 * */
	private class TextClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Sr.OnListener o = new TextInputListener();
			Sr id = new Sr(Act_dh.this.getActivity(), o);
			id.show();
		}

		private class TextInputListener implements Sr.OnListener {
			@Override
			public void onChange(String str) {
				// An empty entry shows a prompt and returns, so the current quote stays.
				if (str.equals("")) {
					DmHttp.tc("请输入内容", Act_dh.this.getActivity());
					return;
				}
				text.setText(str);
			}
		}
	}

	/**
	 * 保存图片
	 * @param bm 位图
	 * @param picName 保存名称+.jpg
	 * @return 成功则返回保存文件的Uri,失败则返回null
	 **/
	private static Uri saveBitmap(Bitmap bm, String picName) {
		try {
			// Resolves to <external storage>/言传/图片/<picName>.jpg; passing the same name overwrites
			// the previous file, as the share button does with "DM".
			String fileName = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/言传/图片/" + picName + ".jpg";
			File f = new File(fileName);
			// Parent folders are created only when the file is absent; an existing file is reused
			// and truncated by the FileOutputStream.
			if (!f.exists()) {
				f.getParentFile().mkdirs();
				f.createNewFile();
			}
			// try-with-resources closes the stream even if compress or flush throws; IO errors are
			// printed and the method falls through to return null.
			try (FileOutputStream out = new FileOutputStream(f)) {
				bm.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
			}
			return Uri.fromFile(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private void setupQuickButtons(View rootView) {
		// Reads the app's default preferences, not the "data" file used for styling, so the "kuai"
		// switch is kept by separate code.
		SharedPreferences v = PreferenceManager.getDefaultSharedPreferences(Act_dh.this.getActivity());
		
		Boolean kuia = v.getBoolean("kuai", true);
		// With "kuai" unset the default is true, so the quick-settings row shows and gets its
		// three listeners; when false the row is hidden and those buttons get no listeners.
		if (kuia == true) {
			btn.setVisibility(View.VISIBLE);
			Button btn1 = (Button) rootView.findViewById(R.id.btn1);
			Button btn2 = (Button) rootView.findViewById(R.id.btn2);
			Button btnzt = (Button) rootView.findViewById(R.id.btn_zt);
			btnzt.setOnClickListener(new BackgroundSettingsClickListener());
			btn1.setOnClickListener(new TextSettingsClickListener());
			btn2.setOnClickListener(new ShadowSettingsClickListener());
		} else {
			btn.setVisibility(View.GONE);
		}
	}
	
	private class CopyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ClipboardManager c = (ClipboardManager)Act_dh.this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies whatever the TextView currently shows, including text typed in the input
			// dialog or the -1 error message.
			c.setPrimaryClip(ClipData.newPlainText("Label", text.getText().toString()));
			DmHttp.tc("复制成功！", Act_dh.this.getActivity());
		}
	}
	
	private class RefreshClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each press starts a new request and, on success, adds another history entry.
			loadQuote();
		}
	}
	
	private class ShareClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// getDrawingCache returns the bitmap of li as last drawn; the cache was enabled in
			// onCreateView, so this is the same bitmap until it is rebuilt.
			Bitmap bm = li.getDrawingCache();          //点分享，获取背景
			// The reset is posted, not run, because this listener and the posted runnable share
			// the main thread: saveBitmap below finishes with bm before the cache is destroyed,
			// and the 200 ms delay makes the next share see a fresh render.
			mHandler.postDelayed(mResetCache, 200);     //0.2秒后重新开启缓存以刷新
			Toast.makeText(Act_dh.this.getActivity(), "已保存成功:言传/图片/DM.jpg", Toast.LENGTH_SHORT).show();
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			// saveBitmap runs here, synchronously, and its Uri, or null on an IO failure, becomes
			// the stream extra.
			share.putExtra (Intent.EXTRA_STREAM,saveBitmap(bm,"DM"));
			share.setType("image/*");
			startActivity(Intent.createChooser(share, "分享到..."));           
		}
	}
	
	private class TextSettingsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Item positions matter: TextMenuItemListener maps index 0 to colour, 1 to size and 2
			// to bold.
			String[] menus = new String[] {"文字颜色", "文字大小", "文字加粗"};
			AlertDialog.Builder b = new AlertDialog.Builder(Act_dh.this.getActivity());
			b.setTitle("文字设置");
			b.setItems(menus, new TextMenuItemListener());
			b.show();
		}

		private class TextMenuItemListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface d, int i) {
				if (i == 0) {
					ColorPicker.OnColorChangeListener c = new TextMenuColorListener();
					// The stored colour seeds the picker, so it opens on the current value.
					int de = prefs.getInt("color_text", 0);
					ColorPicker cp = new ColorPicker(Act_dh.this.getActivity(), c, de);
					cp.show();
					return;
				} else if (i == 1) {
					Xz.OnChangeListener c = new TextMenuSizeListener();
					int de = prefs.getInt("size", 0);
					// 60 is passed to Xz together with the stored size; the shadow-offset pickers
					// pass 100 instead.
					Xz sd = new Xz(Act_dh.this.getActivity(), c, 60, de);
					sd.show();
					return;
				} else if (i == 2) {
					Zt.OnChangeListener c = new TextMenuBoldListener();
					// This variant passes the stored bold flag, unlike BoldClickListener, and also
					// persists the choice.
					Zt cd = new Zt(Act_dh.this.getActivity(), c, prefs.getBoolean("tffjiachu", false));
					cd.setCancelable(false);
					cd.show();
					return;
				}
				// Indices outside 0 to 2 fall through and do nothing.
				return;
			}

			private class TextMenuColorListener implements ColorPicker.OnColorChangeListener {
				@Override
				public void onColorChange(int color) {
					editor.putInt("color_text", color);
					editor.commit();
					text.setTextColor(color);
				}
			}

			private class TextMenuSizeListener implements Xz.OnChangeListener {
				@Override
				public void onChange(int size) {
					editor.putInt("size", size);
					editor.commit();
					text.setTextSize(size);
				}
			}

			private class TextMenuBoldListener implements Zt.OnChangeListener {
				@Override
				public void onChange(Boolean check) {
					// Both branches apply the flag to the view and store the same boolean, so the
					// stored value always matches what is shown.
					if (!check) {
						setTextBold(text, false);
						editor.putBoolean("tffjiachu", check);
						editor.commit();
					} else {
						setTextBold(text, true);
						editor.putBoolean("tffjiachu", check);
						editor.commit();
					}
				}
			}
		}
	}

	//背景
	private class BackgroundSettingsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			String[] menus = new String[] {"背景颜色"};
			AlertDialog.Builder b = new AlertDialog.Builder(Act_dh.this.getActivity());
			b.setTitle("背景设置");
			b.setItems(menus, new BackgroundMenuItemListener());
			b.show();
		}

		private class BackgroundMenuItemListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				// The menu has a single entry, so only index 0 is handled.
				if (i == 0) {
					ColorPicker.OnColorChangeListener c = new BackgroundMenuColorListener();
					int de = prefs.getInt("color_bg", 0);
					ColorPicker cp = new ColorPicker(Act_dh.this.getActivity(), c, de);
					cp.show();
					return;
				}
			}

			private class BackgroundMenuColorListener implements ColorPicker.OnColorChangeListener {
				@Override
				public void onColorChange(int color) {
					editor.putInt("color_bg", color);
					editor.commit();
					// The new background also changes the next shared image, because li's drawing
					// cache includes it.
					li.setBackgroundColor(color);
				}
			}
		}
	}
	
	//颜色
	private class ColorSettingsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Same index mapping as the other menus: 0 text colour, 1 background, 2 shadow colour,
			// each seeded from its stored value.
			String[] menus = new String[] {"文字颜色", "背景颜色", "阴影颜色"};
			AlertDialog.Builder b = new AlertDialog.Builder(Act_dh.this.getActivity());
			b.setTitle("颜色管理");
			b.setItems(menus, new ColorMenuItemListener());
			b.show();
		}

		private class ColorMenuItemListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface d, int i) {
				if (i == 0) {
					ColorPicker.OnColorChangeListener c = new ColorMenuTextListener();
					int de = prefs.getInt("color_text", 0);
					ColorPicker cp = new ColorPicker(Act_dh.this.getActivity(), c, de);
					cp.show();
					return;
				} else if (i == 1) {
					ColorPicker.OnColorChangeListener c = new ColorMenuBackgroundListener();
					int de = prefs.getInt("color_bg", 0);
					ColorPicker cp = new ColorPicker(Act_dh.this.getActivity(), c, de);
					cp.show();
					return;
				} else if (i == 2) {
					ColorPicker.OnColorChangeListener c = new ColorMenuShadowListener();
					int de = prefs.getInt("color_y", 0);
					ColorPicker cp = new ColorPicker(Act_dh.this.getActivity(), c, de);
					cp.show();
					return;
				}
				return;
			}

			private class ColorMenuTextListener implements ColorPicker.OnColorChangeListener {
				@Override
				public void onColorChange(int color) {
					editor.putInt("color_text", color);
					editor.commit();
					text.setTextColor(color);
				}
			}

			private class ColorMenuBackgroundListener implements ColorPicker.OnColorChangeListener {
				@Override
				public void onColorChange(int color) {
					editor.putInt("color_bg", color);
					editor.commit();
					li.setBackgroundColor(color);
				}
			}

			private class ColorMenuShadowListener implements ColorPicker.OnColorChangeListener {
				@Override
				public void onColorChange(int color) {
					editor.putInt("color_y", color);
					editor.commit();
					// Rebuilds the shadow from the stored x and y plus the new colour; example,
					// with x 5 and y 3 stored, picking colour c gives setShadowLayer(2, 5, 3, c).
					text.setShadowLayer(2, prefs.getInt("x", 0), prefs.getInt("y", 0), color);
				}
			}
		}
	}
	
	//阴影
	private class ShadowSettingsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Index 0 is the shadow colour, 1 the x offset and 2 the y offset; the offsets use the
			// same 100 argument to Xz.
			String[] menus = new String[] {"阴影颜色", "阴影x轴", "阴影y轴"};
			AlertDialog.Builder b = new AlertDialog.Builder(Act_dh.this.getActivity());
			b.setTitle("阴影设置");
			b.setItems(menus, new ShadowMenuItemListener());
			b.show();
		}

		private class ShadowMenuItemListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface d, int i) {
				if (i == 0) {
					ColorPicker.OnColorChangeListener c = new ShadowMenuColorListener();
					int de = prefs.getInt("color_y", 0);
					ColorPicker cp = new ColorPicker(Act_dh.this.getActivity(), c, de);
					cp.show();
					return;
				} else if (i == 1) {
					Xz.OnChangeListener c = new ShadowMenuXListener();
					int de = prefs.getInt("x", 0);
					Xz sd = new Xz(Act_dh.this.getActivity(), c, 100, de);
					sd.show();
					return;
				} else if (i == 2) {
					Xz.OnChangeListener c = new ShadowMenuYListener();
					int de = prefs.getInt("y", 0);
					Xz sd = new Xz(Act_dh.this.getActivity(), c, 100, de);
					sd.show();
					return;
				}
				return;
			}

			private class ShadowMenuColorListener implements ColorPicker.OnColorChangeListener {
				@Override
				public void onColorChange(int color) {
					editor.putInt("color_y", color);
					editor.commit();
					text.setShadowLayer(2, prefs.getInt("x", 0), prefs.getInt("y", 0), color);
				}
			}

			private class ShadowMenuXListener implements Xz.OnChangeListener {
				@Override
				public void onChange(int x) {
					editor.putInt("x", x);
					editor.commit();
					// Only x changes; y and colour are re-read from preferences, so the other two
					// stored settings are kept.
					text.setShadowLayer(2, x, prefs.getInt("y", 0), prefs.getInt("color_y", 0));
				}
			}

			private class ShadowMenuYListener implements Xz.OnChangeListener {
				@Override
				public void onChange(int y) {
					editor.putInt("y", y);
					editor.commit();
					// Mirrors the x listener: the new y is combined with the stored x and colour.
					text.setShadowLayer(2, prefs.getInt("x", 0), y, prefs.getInt("color_y", 0));
				}
			}
		}
	}
	
	//大小
	private class SizeSettingsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Groups text size with both shadow offsets; these items write the same keys as the
			// text and shadow menus, so either menu sees the other's changes.
			String[] menus = new String[] {"文字大小", "阴影x轴", "阴影y轴"};
			AlertDialog.Builder b = new AlertDialog.Builder(Act_dh.this.getActivity());
			b.setTitle("大小管理");
			b.setItems(menus, new SizeMenuItemListener());
			b.show();
		}

		private class SizeMenuItemListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				if (i == 0) {
					Xz.OnChangeListener c = new SizeMenuSizeListener();
					int de = prefs.getInt("size", 0);
					Xz sd = new Xz(Act_dh.this.getActivity(), c, 60, de);
					sd.show();
					return;
				} else if (i == 1) {
					Xz.OnChangeListener c = new SizeMenuShadowXListener();
					int de = prefs.getInt("x", 0);
					Xz sd = new Xz(Act_dh.this.getActivity(), c, 100, de);
					sd.show();
					return;
				} else if (i == 2) {
					Xz.OnChangeListener c = new SizeMenuShadowYListener();
					int de = prefs.getInt("y", 0);
					Xz sd = new Xz(Act_dh.this.getActivity(), c, 100, de);
					sd.show();
					return;
				}
				return;
			}

			private class SizeMenuSizeListener implements Xz.OnChangeListener {
				@Override
				public void onChange(int size) {
					editor.putInt("size", size);
					editor.commit();
					// Applies the size to the view the same way onCreateView does with the stored
					// value.
					text.setTextSize(size);
				}
			}

			private class SizeMenuShadowXListener implements Xz.OnChangeListener {
				@Override
				public void onChange(int x) {
					editor.putInt("x", x);
					editor.commit();
					// Same update as ShadowMenuXListener, with the stored y and colour kept.
					text.setShadowLayer(2, x, prefs.getInt("y", 0), prefs.getInt("color_y", 0));
				}
			}

			private class SizeMenuShadowYListener implements Xz.OnChangeListener {
				@Override
				public void onChange(int y) {
					editor.putInt("y", y);
					editor.commit();
					// Same update as ShadowMenuYListener, with the stored x and colour kept.
					text.setShadowLayer(2, prefs.getInt("x", 0), y, prefs.getInt("color_y", 0));
				}
			}
		}
	}

	private class CacheResetRunnable implements Runnable {
		@Override
		public void run() {
			// Turning the cache off discards the old bitmap, and turning it back on lets the next
			// getDrawingCache build a new one from the current view.
			li.setDrawingCacheEnabled(false);
			li.setDrawingCacheEnabled(true);
		}
	}

}
