/*
 * Shows a line of text fetched over HTTP on a styled panel and lets the user restyle, copy,
 * replace and share it as an image. onCreateView reads text color, size, bold flag, background
 * color and shadow settings from the "data" preferences and applies them. It then wires the
 * quick-setting bar, starts the fetch and wires the buttons. Each settings listener writes its
 * value through the shared editor, commits, and applies it at once, so stored and on-screen styles
 * stay the same. Shadow listeners read the other two shadow values back from prefs, so changing
 * one keeps the rest, and each successful fetch is prepended to a history string under "ls".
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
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

public class Act1 extends Fragment {

	private View rootView;
	private TextView text;
	private DmHttp dmHttp;
	/**
	 * The "data" store holds every style value and the "ls" history; it is read both at startup
	 * and when a picker opens, so a picker starts from the last committed value.
	 */
	private SharedPreferences prefs;
	/**
	 * One editor is shared by all listeners, and each put is followed by commit so the next prefs
	 * read already sees the new value.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * contentLayout is the panel captured when sharing; btn is the quick-bar container whose
	 * visibility follows the "kuai" flag.
	 */
	private LinearLayout contentLayout,btn;
	/**
	 * The handler and runnable defer the drawing-cache reset until after a share click has
	 * finished with the captured bitmap.
	 */
	private Handler mHandler = new Handler();
	private Runnable mResetCache = new CacheResetRunnable();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because a Fragment returns its view for the framework
		// to attach.
		rootView = inflater.inflate(R.layout.activity_index, container, false);
		
		dmHttp = new DmHttp();
		// Style values come from this private "data" file, while the quick-bar flag is read from
		// the default preferences, a separate store.
		prefs = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
		editor =prefs.edit();
		
		text=(TextView) rootView.findViewById(R.id.activitymainTextView1);
		text.setTextColor(prefs.getInt("color_text",0x000000));
		// setTextSize(float) takes scaled pixels, so the stored int is used directly as an sp
		// size; the same unit applies in every size listener.
		text.setTextSize(prefs.getInt("size",0));
		// The bold flag saved by TextBoldChangeListener under "tffjiachu" is restored here.
		setTextBold(text, prefs.getBoolean("tffjiachu", false));
		text.setOnClickListener(new InputTextClickListener());
		
		btn =(LinearLayout) rootView.findViewById(R.id.btn); 
		
		contentLayout = (LinearLayout) rootView.findViewById(R.id.activitymainLinearLayout1);
		// A listener with an empty body makes the panel take clicks without doing anything.
		contentLayout.setOnClickListener(new PlaceholderClickListener());
		
		// The drawing cache must be on before sharing, because ShareImageClickListener takes its
		// bitmap from getDrawingCache.
		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.setBackgroundColor(prefs.getInt("color_bg",0));
		
		// The blur radius is fixed at 2 here and in every shadow listener; only the offsets and
		// color are stored.
		text.setShadowLayer(2, prefs.getInt("x",0), prefs.getInt("y",0),prefs.getInt("color_y",0x000000));

		// setupQuickBar uses btn, so it must run after btn is looked up; loadText runs after text
		// is styled because its callback writes into text.
		setupQuickBar(rootView);
		loadText();
		setupButtons(rootView);
		return rootView;
	}
	
	/**
	 * Applies or clears fake bold on the view's Paint and posts a redraw, since changing the Paint
	 * alone does not invalidate the view; a null view is a no-op and any Throwable is swallowed.
	 */
	private void setTextBold(TextView tv, boolean bFakeBoldText)  {  
        if (tv != null) {  
            try {
                Paint paint = tv.getPaint();  
                if (paint != null) {  
                    paint.setFakeBoldText(bFakeBoldText);  
                }  
                tv.postInvalidate();  
            } catch (Throwable e) {
            }
        }  
    }

	/**
	 * Load the hitokoto text from the API and set it to TextView.
	 */
	private void loadText() {
		// DmHttp.j is called with the activity before the request starts; the completion callback
		// calls DmHttp.js on both of its branches.
		DmHttp.j("","正在加载中",getActivity());
		// The result arrives in HitokotoRequestListener, which sets the text and extends the
		// history.
		DmHttp.get("https://api.lwl12.com/hitokoto/v1", new HitokotoRequestListener());
	}

	/**
	 * Set up click listeners for the copy, reload and share buttons.
	 */
	private void setupButtons(View rootView) {
		Button copyButton = (Button) rootView.findViewById(R.id.activitymainButton1);
		Button reloadButton = (Button) rootView.findViewById(R.id.activitymainButton2);
		Button shareButton = (Button) rootView.findViewById(R.id.activitymainButton3);
		copyButton.setOnClickListener(new CopyTextClickListener());
		reloadButton.setOnClickListener(new ReloadClickListener());
		shareButton.setOnClickListener(new ShareImageClickListener());
	}

	
	/**
	 * Save the bitmap to an image file on external storage, then return the Uri.
	 */
	private static Uri saveBitmap(Bitmap bitmap, String name) {
		// Returns a file Uri for the written image, or null when creating or writing the file
		// throws an IOException.
		Uri uri = null;
		try {
			// With the fixed name "DM" passed from the share listener, every share writes to the
			// same path and overwrites the previous image.
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/言传/图片/" + name + ".jpg";
			File file = new File(path);
			// Missing parent directories are created first; otherwise createNewFile would throw
			// and the method would return null.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			// try-with-resources closes the stream even if compress or flush throws.
			try (FileOutputStream fOut = new FileOutputStream(file)) {
				// PNG is lossless, so Bitmap.compress ignores the quality argument 90 for this
				// format.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
				fOut.flush();
			}
			uri = Uri.fromFile(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return uri;
	}
	private void setSpannable(TextView textView, Boolean bSpannale) {  
        if (bSpannale) {  
            SpannableString ss = new SpannableString(textView.getText().toString());  
            UnderlineSpan uLine = new UnderlineSpan();  
            ss.setSpan(uLine, 54, 57, Spanned.SPAN_COMPOSING);  
        }  
    }  
	/**
	 * The quick bar is shown by default, because a missing "kuai" key reads as true; GONE removes
	 * it from layout rather than just hiding it.
	 */
	private void setupQuickBar(View rootView) {
		SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getActivity());
		if(sharedPreferences.getBoolean("kuai",true)){
			btn.setVisibility(View.VISIBLE);
			// btn1 opens the text menu, btn2 the shadow menu and btn_zt the background menu.
			Button b1 = (Button) rootView.findViewById(R.id.btn1);
			Button b2 = (Button) rootView.findViewById(R.id.btn2);
			Button b3 = (Button) rootView.findViewById(R.id.btn_zt);

			b3.setOnClickListener(new BackgroundMenuClickListener());
			b1.setOnClickListener(new TextMenuClickListener());
			b2.setOnClickListener(new ShadowMenuClickListener());
			
		} else {
			btn.setVisibility(View.GONE);
		}
		
	}
	private class PlaceholderClickListener implements View.OnClickListener {
		//什么都不做
		@Override
		public void onClick(View view) {
		}
	}
	
	/**
	 * Handles the fetch result; the string "-1" in code marks an error, and any other code counts
	 * as success.
	 */
	private class HitokotoRequestListener implements HttpTask.OnRequestListener {
		@Override
		public void onCompleted(String code, String returnValue, String cookie, Map<String, String> headList) {
			if(code.equals("-1")){
				DmHttp.tc("加载错误:"+code,getActivity());
				DmHttp.js();
				// On error the message with the code replaces the text and nothing is added to
				// history.
				text.setText("内容加载错误:"+code);
			}else{
			text.setText(returnValue);
			// The newest entry goes in front: with history "X" and reply "a&b", "ls" becomes
			// "<a><b>a&amp;b</b></a>\nX"; htmlEncode escapes the reply so its characters cannot
			// form tags inside the wrapper.
			editor.putString("ls","<a><b>"+TextUtils.htmlEncode(returnValue)+"</b></a>"+"\n"+prefs.getString("ls", ""));
			editor.commit();
			DmHttp.js();
			}
		}

		@Override
		public void onFailed(String code, String errorMsg) {
		}
	}
	
	/**
	 * Tapping the text opens Sr; its result only replaces what is shown and is not stored in "ls"
	 * or in preferences.
	 */
	private class InputTextClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			new Sr(getActivity(), new InputTextChangeListener()).show();
		}

		private class InputTextChangeListener implements Sr.OnListener {
			@Override
			public void onChange(String result) {
				// An empty result leaves the current text unchanged and shows a prompt instead.
				if(result.equals("")){
					DmHttp.tc("请输入内容",getActivity());
				}else{
				text.setText(result);
				}
			}
		}
	}

	private class BoldDialogClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Zt d = new Zt(getActivity(), new BoldChangeListener());
			d.setCancelable(false);
			d.show();
		}

		/**
		 * Applies the chosen bold state to the view without storing it, so unlike
		 * TextBoldChangeListener it does not carry over to the next onCreateView.
		 */
		private class BoldChangeListener implements Zt.OnChangeListener {
			@Override
			public void onChange(Boolean bold) {
				if (!bold) {
					setTextBold(text, false);
				} else {
					setTextBold(text, true);
				}
			}
		}
	}

	private class CopyTextClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies whatever the text view currently shows, whether fetched or typed in, as plain
			// text.
			ClipData clip = ClipData.newPlainText("Label", text.getText().toString());
			clipboard.setPrimaryClip(clip);
			DmHttp.tc("复制成功！",getActivity());
		}
	}

	private class ReloadClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			loadText();
		}
	}

	private class ShareImageClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// The bitmap is the cached rendering of the panel, so it includes the background
			// color, text style and shadow.
			Bitmap bt = contentLayout.getDrawingCache();
			// Rebuild the drawing cache shortly after the snapshot is taken
			mHandler.postDelayed(mResetCache, 200);
			// The toast shows the target path before saveBitmap has run.
			String name = "DM";
			Toast.makeText(getActivity(), "已保存成功:言传/图片/" + name + ".jpg", Toast.LENGTH_SHORT).show();

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			// saveBitmap runs synchronously here, before the posted cache reset can discard the
			// bitmap, since the handler runs the reset on the main thread only after this click
			// returns.
			intent.putExtra(Intent.EXTRA_STREAM, saveBitmap(bt, name));
			intent.setType("image/*");
			startActivity(Intent.createChooser(intent, "分享到..."));
		}
	}
	
	private class BackgroundMenuClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The menu has only one item, so only index 0 is handled.
			String[] menuList = new String[] {"背景颜色"};
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("背景设置");
			builder.setItems(menuList, new BackgroundItemListener());
			builder.show();
		}

		private class BackgroundItemListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					new ColorPicker(getActivity(), new BackgroundColorAltPickListener(), prefs.getInt("color_bg",0)).show();
				}
			}

			private class BackgroundTextColorPickListener implements ColorPicker.OnColorChangeListener {
				@Override
				public void onColorChange(int color) {
					
					editor.putInt("color_text",color);
					editor.commit();
					text.setTextColor(color);
				}
			}

			private class BackgroundColorPickListener implements ColorPicker.OnColorChangeListener {
				@Override
				public void onColorChange(int color) {
					editor.putInt("color_bg",color);
					editor.commit();
					contentLayout.setBackgroundColor(color);
				}
			}

			/**
			 * Stores the background color and paints the panel with it; the next shared image
			 * picks it up once the cache has been rebuilt.
			 */
			private class BackgroundColorAltPickListener implements ColorPicker.OnColorChangeListener {
				@Override
				public void onColorChange(int color) {
					editor.putInt("color_bg",color);
					editor.commit();
					contentLayout.setBackgroundColor(color);
				}
			}
		}
	}
	
	private class TextMenuClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Item order sets the indexes in TextItemListener: 0 color, 1 size, 2 bold.
			String[] menuList = new String[] {"文字颜色", "文字大小", "文字加粗"};
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("文字设置");
			builder.setItems(menuList, new TextItemListener());
			builder.show();
		}

		private class TextItemListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
					new ColorPicker(getActivity(), new TextColorPickListener(), prefs.getInt("color_text",0x000000)).show();
				} else if (which == 1) {
					// Xz gets 60 and the stored size as its starting value.
					new Xz(getActivity(), new TextSizeChangeListener(), 60, prefs.getInt("size",0)).show();
				} else if (which == 2) {
					// Zt starts from the stored bold flag and cannot be dismissed by cancel.
					Zt d = new Zt(getActivity(), new TextBoldChangeListener(),prefs.getBoolean("tffjiachu", false));
					 d.setCancelable(false);
					 d.show();
				}
			}

			private class TextColorPickListener implements ColorPicker.OnColorChangeListener {
				@Override
				public void onColorChange(int color) {
					editor.putInt("color_text",color);
					editor.commit();
					text.setTextColor(color);
				}
			}

			private class TextSizeChangeListener implements Xz.OnChangeListener {
				@Override
				public void onChange(int sizePer) {
					// Stored first, then applied, so a later onCreateView restores the same size.
					editor.putInt("size",sizePer);
					editor.commit();
					text.setTextSize(sizePer);
					
				}
			}

			private class TextBoldChangeListener implements Zt.OnChangeListener {
				@Override
				public void onChange(Boolean bold) {
						// Both branches store the received flag and apply the same value, so this
						// is the same as setTextBold(text, bold) followed by storing it.
						if(bold==false){
							setTextBold(text, false);
							editor.putBoolean("tffjiachu", bold);
							editor.commit();}else{
							setTextBold(text, true);
							editor.putBoolean("tffjiachu", bold);
							editor.commit();
						}
				}
			}
		}
	}
	private class ShadowMenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Indexes in ShadowItemListener: 0 color, 1 x offset, 2 y offset; both offsets open Xz
			// with 100 and the stored value.
			String[] menuList = new String[] {"阴影颜色", "阴影x轴", "阴影y轴"};
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("阴影设置");
			builder.setItems(menuList, new ShadowItemListener());
			builder.show();
		}

		private class ShadowItemListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					new ColorPicker(getActivity(), new ShadowColorPickListener(), prefs.getInt("color_y",0x000000)).show();
				} else if (which == 1) {
					new Xz(getActivity(), new ShadowXChangeListener(), 100, prefs.getInt("x",0)).show();
				} else if (which == 2) {
					new Xz(getActivity(), new ShadowYChangeListener(), 100, prefs.getInt("y",0)).show();
				}
			}

			/**
			 * setShadowLayer replaces the whole shadow, so the offsets are re-read from prefs to
			 * keep them.
			 */
			private class ShadowColorPickListener implements ColorPicker.OnColorChangeListener {
				@Override
				public void onColorChange(int color) {
					editor.putInt("color_y",color);
					editor.commit();
					text.setShadowLayer(2,prefs.getInt("x",0),prefs.getInt("y",0), color);
				}
			}

			private class ShadowXChangeListener implements Xz.OnChangeListener {
				@Override
				public void onChange(int xPer) {
					editor.putInt("x",xPer);
					editor.commit();
					// Example: with y=3 stored and x changed to 5, the shadow becomes radius 2,
					// offset (5,3), stored color.
					text.setShadowLayer(2,xPer,prefs.getInt("y",0), prefs.getInt("color_y",0x000000));
				}
			}

			private class ShadowYChangeListener implements Xz.OnChangeListener {
				@Override
				public void onChange(int yPer) {
					editor.putInt("y",yPer);
					editor.commit();
					// Only y comes from the callback; x and color are read back so they survive
					// the change.
					text.setShadowLayer(2,prefs.getInt("x",0),yPer, prefs.getInt("color_y",0x000000));
				}
			}
		}
	}
	
	private class SizeSettingsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Groups the size-like settings into one menu: text size with 60, shadow x and y with
			// 100, each starting from its stored value.
			String[] menuList = new String[] {"文字大小", "阴影x轴", "阴影y轴"};
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("大小管理");
			builder.setItems(menuList, new SizeSettingsItemListener());
			builder.show();
		}

		private class SizeSettingsItemListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					new Xz(getActivity(), new SizeSettingsTextSizeListener(), 60, prefs.getInt("size",0)).show();
				} else if (which == 1) {
					new Xz(getActivity(), new SizeSettingsShadowXListener(), 100, prefs.getInt("x",0)).show();
				} else if (which == 2) {
					new Xz(getActivity(), new SizeSettingsShadowYListener(), 100, prefs.getInt("y",0)).show();
				}
			}

			private class SizeSettingsTextSizeListener implements Xz.OnChangeListener {
				@Override
				public void onChange(int sizePer) {
					editor.putInt("size",sizePer);
					editor.commit();
					// Same effect as TextSizeChangeListener: commit "size", then apply it in sp.
					text.setTextSize(sizePer);
					
				}
			}

			private class SizeSettingsShadowXListener implements Xz.OnChangeListener {
				@Override
				public void onChange(int xPer) {
					editor.putInt("x",xPer);
					editor.commit();
					// Rebuilds the shadow from the new x offset plus the stored y offset and
					// color, with radius 2.
					text.setShadowLayer(2,xPer,prefs.getInt("y",0), prefs.getInt("color_y",0x000000));
				}
			}

			private class SizeSettingsShadowYListener implements Xz.OnChangeListener {
				@Override
				public void onChange(int yPer) {
					editor.putInt("y",yPer);
					editor.commit();
					text.setShadowLayer(2,prefs.getInt("x",0),yPer, prefs.getInt("color_y",0x000000));
				}
			}
		}
	}

	private class SizeManageClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Same three items and limits as SizeSettingsClickListener; its listeners write the
			// same keys.
			String[] menuList = new String[] {"文字大小", "阴影x轴", "阴影y轴"};
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("大小管理");
			builder.setItems(menuList, new SizeManageItemListener());
			builder.show();
		}

		private class SizeManageItemListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					new Xz(getActivity(), new SizeManageTextSizeListener(), 60, prefs.getInt("size",0)).show();
				} else if (which == 1) {
					new Xz(getActivity(), new SizeManageShadowXListener(), 100, prefs.getInt("x",0)).show();
				} else if (which == 2) {
					new Xz(getActivity(), new SizeManageShadowYListener(), 100, prefs.getInt("y",0)).show();
				}
			}

			private class SizeManageTextSizeListener implements Xz.OnChangeListener {
				@Override
				public void onChange(int sizePer) {
					editor.putInt("size",sizePer);
					editor.commit();
					// Applies the stored size right away, in sp as at startup.
					text.setTextSize(sizePer);
					
				}
			}

			private class SizeManageShadowXListener implements Xz.OnChangeListener {
				@Override
				public void onChange(int xPer) {
					editor.putInt("x",xPer);
					editor.commit();
					// As in ShadowXChangeListener, the other shadow values come from prefs.
					text.setShadowLayer(2,xPer,prefs.getInt("y",0), prefs.getInt("color_y",0x000000));
				}
			}

			private class SizeManageShadowYListener implements Xz.OnChangeListener {
				@Override
				public void onChange(int yPer) {
					editor.putInt("y",yPer);
					editor.commit();
					text.setShadowLayer(2,prefs.getInt("x",0),yPer, prefs.getInt("color_y",0x000000));
				}
			}
		}
	}
	
	private class ColorSettingsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Index 0 edits the text color, 1 the panel background and 2 the shadow color, each
			// picker starting from the stored color.
			String[] menuList = new String[] {"文字颜色", "背景颜色", "阴影颜色"};
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("颜色管理");
			builder.setItems(menuList, new ColorSettingsItemListener());
			builder.show();
		}

		private class ColorSettingsItemListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					new ColorPicker(getActivity(), new ColorSettingsTextListener(), prefs.getInt("color_text",0x000000)).show();
				} else if (which == 1) {
					new ColorPicker(getActivity(), new ColorSettingsBackgroundListener(), prefs.getInt("color_bg",0)).show();
				} else if (which == 2) {
					new ColorPicker(getActivity(), new ColorSettingsShadowListener(), prefs.getInt("color_y",0x000000)).show();
				}
			}

			private class ColorSettingsTextListener implements ColorPicker.OnColorChangeListener {
				@Override
				public void onColorChange(int color) {
					editor.putInt("color_text",color);
					editor.commit();
					// Writes "color_text", the same key onCreateView reads when the view is
					// recreated.
					text.setTextColor(color);
				}
			}

			private class ColorSettingsBackgroundListener implements ColorPicker.OnColorChangeListener {
				@Override
				public void onColorChange(int color) {
					editor.putInt("color_bg",color);
					editor.commit();
					contentLayout.setBackgroundColor(color);
				}
			}

			private class ColorSettingsShadowListener implements ColorPicker.OnColorChangeListener {
				@Override
				public void onColorChange(int color) {
					editor.putInt("color_y",color);
					editor.commit();
					// Keeps the stored offsets and radius 2, changing only the shadow color.
					text.setShadowLayer(2,prefs.getInt("x",0),prefs.getInt("y",0), color);
				}
			}
		}
	}
	
	private class ColorManageClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Same menu and keys as ColorSettingsClickListener.
			String[] menuList = new String[] {"文字颜色", "背景颜色", "阴影颜色"};
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("颜色管理");
			builder.setItems(menuList, new ColorManageItemListener());
			builder.show();
		}

		private class ColorManageItemListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					new ColorPicker(getActivity(), new ColorManageTextListener(), prefs.getInt("color_text",0x000000)).show();
				} else if (which == 1) {
					new ColorPicker(getActivity(), new ColorManageBackgroundListener(), prefs.getInt("color_bg",0)).show();
				} else if (which == 2) {
					new ColorPicker(getActivity(), new ColorManageShadowListener(), prefs.getInt("color_y",0x000000)).show();
				}
			}

			private class ColorManageTextListener implements ColorPicker.OnColorChangeListener {
				@Override
				public void onColorChange(int color) {
					editor.putInt("color_text",color);
					editor.commit();
					text.setTextColor(color);
				}
			}

			private class ColorManageBackgroundListener implements ColorPicker.OnColorChangeListener {
				@Override
				public void onColorChange(int color) {
					editor.putInt("color_bg",color);
					editor.commit();
					// The background is applied to contentLayout, the view captured when sharing.
					contentLayout.setBackgroundColor(color);
				}
			}

			private class ColorManageShadowListener implements ColorPicker.OnColorChangeListener {
				@Override
				public void onColorChange(int color) {
					editor.putInt("color_y",color);
					editor.commit();
					// Only the color changes; the offsets are read back from prefs.
					text.setShadowLayer(2,prefs.getInt("x",0),prefs.getInt("y",0), color);
				}
			}
		}
	}
	/**
	 * Turning the drawing cache off drops the captured bitmap, and turning it back on lets the
	 * next share capture the panel's current look.
	 */
	private class CacheResetRunnable implements Runnable {
		@Override
		public void run() {
			contentLayout.setDrawingCacheEnabled(false);
			contentLayout.setDrawingCacheEnabled(true);
		}
	}

	private class EmptyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
		}
	}
}
