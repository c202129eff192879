/*
 * Shows a quote fetched over HTTP in a styled text view and lets the user restyle it, copy it,
 * edit it on screen, or share it as an image. onCreateView reads the saved style (colors, size,
 * bold, shadow) from the private "data" preferences, applies it, wires the buttons and then starts
 * the first load. Each successful load is added to the front of the "ls" history string in the
 * same preferences. The style dialogs write through the shared editor with commit and then apply
 * the new value to the view, so the stored and shown styles stay equal. Sharing renders the
 * layout's drawing cache to a file on external storage and hands its Uri to a chooser.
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

/**
 * Every view, preference and editor field is set in onCreateView, and the listener classes below
 * read them, so none of these listeners may fire before onCreateView has run.
 */
public class Act_wl extends Fragment {

    private View rootView;
    private DmHttp httpClient;
    private SharedPreferences prefs;
    /**
     * One editor is shared by every listener. Each put is followed by commit, which writes
     * synchronously, so a prefs read right after it sees the new value.
     */
    private SharedPreferences.Editor editor;
    private TextView text;
    private LinearLayout layout, btn;
    /**
     * The handler is bound to the looper of the thread that builds the fragment. It is used only
     * to post mResetCache after a share.
     */
    private Handler mHandler = new Handler(); // 用于清除缓存的处理器

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        rootView = inflater.inflate(R.layout.activity_index, container, false);
        
        // 初始化核心组件
        httpClient = new DmHttp();
        // All style values and the quote history live in this "data" file. The quick-button switch
        // read in toggleQuickButtons comes from the default preferences instead.
        prefs = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // 初始化主文本框并设置样式
        text = (TextView) rootView.findViewById(R.id.activitymainTextView1);
        // Unset keys fall back to 0, so a first run applies ARGB color 0, which is fully
        // transparent, and text size 0 until the user picks values.
        text.setTextColor(prefs.getInt("color_text", 0));
        text.setTextSize(prefs.getInt("size", 0));
        boolean rtf = prefs.getBoolean("tffjiachu", false);
        setTextBold(text, rtf);
        text.setOnClickListener(new TextClickListener());

        // 初始化按钮区域
        btn = (LinearLayout) rootView.findViewById(R.id.btn);

        // 初始化主布局并设置样式
        layout = (LinearLayout) rootView.findViewById(R.id.activitymainLinearLayout1);
        layout.setOnClickListener(new LayoutClickListener());
        // The drawing cache must be on for getDrawingCache in ShareClickListener to return a
        // bitmap of this layout.
        layout.setDrawingCacheEnabled(true);
        layout.setBackgroundColor(prefs.getInt("color_bg", 0));
        
        // 设置文字阴影效果
        int x = prefs.getInt("x", 0);
        int y = prefs.getInt("y", 0);
        int yc = prefs.getInt("color_y", 0);
        // The shadow radius is fixed at 2. Only the offset and color are user settings, and every
        // shadow listener rebuilds the layer with the same radius.
        text.setShadowLayer(2, x, y, yc);

        // 初始化快速按钮
        toggleQuickButtons(rootView);

        // The first quote is requested before the bottom buttons are wired, and its reply arrives
        // through QuoteRequestListener.
        loadQuote();
        setupButtons(rootView);
        return rootView;
    }

    // 文本框加粗
    private void setTextBold(TextView widget, boolean bold) {
        // A null view is ignored. Any exception from the paint change is swallowed, which leaves
        // the text in its previous weight.
        if (widget == null) return;
        try {
            Paint paint = widget.getPaint();
            if (paint != null)
                paint.setFakeBoldText(bold);
            // Fake bold changes only the Paint, which the view does not track, so postInvalidate
            // is needed to redraw the text with the new weight.
            widget.postInvalidate();
        } catch (Throwable ex) {
        }
    }

    private void loadQuote() {
        // Each call here is paired with a DmHttp.js call in both branches of
        // QuoteRequestListener.onCompleted.
        DmHttp.j("", "正在加载中", getActivity());
        DmHttp.get("https://v1.hitokoto.cn/?c=f&encode=text", new QuoteRequestListener());
    }

    // 提取一言内容的网络请求监听器
    class QuoteRequestListener implements HttpTask.OnRequestListener {
        @Override
        public void onCompleted(String code, String result, String cookie, Map<String, String> headers) {
            // A code of "-1" marks a failed request. Because the message appends the code, it always
            // reads "加载错误:-1".
            if (code.equals("-1")) {
                DmHttp.tc("加载错误:" + code, getActivity());
                DmHttp.js();
                text.setText("内容加载错误:-1");
            } else {
                // The raw result is shown unescaped, while the history copy below is escaped.
                text.setText(result);
                // The new quote goes in front of the stored history, HTML-escaped and wrapped in
                // <a><b>, with one entry per line. For example, a result of a<b with a history of
                // X becomes "<a><b>a&lt;b</b></a>\nX". Nothing trims the history, so it grows with
                // every load.
                editor.putString("ls", "<a><b>" + TextUtils.htmlEncode(result) + "</b></a>" + "\n" + prefs.getString("ls", ""));
                editor.commit();
                DmHttp.js();
            }
        }

        @Override
        public void onFailed(String code, String msg) {
        }
    }

    /**
     * Unlike the style buttons, these three are always wired, whatever the quick-bar setting.
     */
    private void setupButtons(View rootView) {
        Button copyBtn = (Button) rootView.findViewById(R.id.activitymainButton1);
        Button refreshBtn = (Button) rootView.findViewById(R.id.activitymainButton2);
        Button shareBtn = (Button) rootView.findViewById(R.id.activitymainButton3);
        
        copyBtn.setOnClickListener(new CopyClickListener());
        refreshBtn.setOnClickListener(new RefreshClickListener());
        shareBtn.setOnClickListener(new ShareClickListener());
    }

    // 复制文本功能监听器
    class CopyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies whatever the view shows now. That may be a user edit or the load-error text
            // rather than the last quote.
            ClipData clip = ClipData.newPlainText("Label", text.getText().toString());
            cmb.setPrimaryClip(clip);
            DmHttp.tc("复制成功！", getActivity());
        }
    }

    // 刷新内容功能监听器
    class RefreshClickListener implements View.OnClickListener {
        @Override
        public void onClick(View _v) {
            // Each successful refresh adds one more entry to the stored history.
            loadQuote();
        }
    }

    // 分享功能监听器
    class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View _v) {
            Uri imageUri;
            // Comes from the cache enabled in onCreateView and reflects the layout as it was last
            // drawn.
            Bitmap viewBitmap = layout.getDrawingCache();
            // The cache reset is posted with a 200 ms delay rather than run inline, so it does not
            // drop this bitmap before saveBitmap below has written it.
            mHandler.postDelayed(mResetCache, 200);
            Toast.makeText(getActivity(), "已保存成功:言传/图片/DM.jpg", Toast.LENGTH_SHORT).show();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The name is fixed as "DM", so each share overwrites the previous image. If the write
            // failed, null comes back and is put into EXTRA_STREAM.
            imageUri = saveBitmap(viewBitmap, "DM");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/*");
            startActivity(Intent.createChooser(shareIntent, "分享到..."));
        }
    }

    // 背景设置功能监听器
    class BackgroundClickListener implements View.OnClickListener {
        @Override
        public void onClick(View _v) {
            final String[] colorItems = new String[] { "背景颜色" };
            // The menu has one item, so BackgroundDialogListener handles only index 0.
            new AlertDialog.Builder(getActivity()).setTitle("背景设置").setItems(colorItems, new BackgroundDialogListener()).show();
        }

        class BackgroundDialogListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // The picker opens at the stored background color, or 0 if none was saved.
                    ColorPicker colorPicker = new ColorPicker(getActivity(), new BackgroundColorListener(), prefs.getInt("color_bg", 0));
                    colorPicker.show();
                }
            }

            class BackgroundColorListener implements ColorPicker.OnColorChangeListener {
                @Override
                public void onColorChange(int color) {
                    // The color is stored before it is applied, so the next time the picker opens
                    // it starts from this color.
                    editor.putInt("color_bg", color);
                    editor.commit();
                    layout.setBackgroundColor(color);
                }
            }
        }
    }

    // 文本设置功能监听器
    class TextMenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View _v) {
            // Item positions map to the which values 0, 1 and 2 in TextMenuDialogListener.
            final String[] textItems = new String[] { "文字颜色", "文字大小", "文字加粗" };
            new AlertDialog.Builder(getActivity()).setTitle("文字设置").setItems(textItems, new TextMenuDialogListener()).show();
        }

        class TextMenuDialogListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    ColorPicker colorPicker = new ColorPicker(getActivity(), new TextColorChangeListener(), prefs.getInt("color_text", 0));
                    colorPicker.show();
                } else if (which == 1) {
                    // Xz receives this listener, 60 and the stored size. Only the int passed back
                    // through onChange is used here.
                    Xz sizeDialog = new Xz(getActivity(), new TextSizeChangeListener(), 60, prefs.getInt("size", 0));
                    sizeDialog.show();
                } else if (which == 2) {
                    // Zt receives the saved bold flag, so it starts from the current setting.
                    Zt boldDialog = new Zt(getActivity(), new TextBoldChangeListener(), prefs.getBoolean("tffjiachu", false));
                    boldDialog.setCancelable(false);
                    boldDialog.show();
                }
            }

            class TextColorChangeListener implements ColorPicker.OnColorChangeListener {
                @Override
                public void onColorChange(int color) {
                    editor.putInt("color_text", color);
                    editor.commit();
                    text.setTextColor(color);
                }
            }

            class TextSizeChangeListener implements Xz.OnChangeListener {
                @Override
                public void onChange(int size) {
                    editor.putInt("size", size);
                    editor.commit();
                    text.setTextSize(size);
                }
            }

            class TextBoldChangeListener implements Zt.OnChangeListener {
                @Override
                public void onChange(Boolean checked) {
                    // Both branches store the checked value and apply the matching weight, so
                    // after any choice the view and the "tffjiachu" key agree.
                    if (!checked) {
                        setTextBold(text, false);
                        editor.putBoolean("tffjiachu", checked);
                        editor.commit();
                    } else {
                        setTextBold(text, true);
                        editor.putBoolean("tffjiachu", checked);
                        editor.commit();
                    }
                }
            }
        }
    }

    // 阴影设置功能监听器
    class ShadowMenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View _v) {
            final String[] shadowItems = new String[] { "阴影颜色", "阴影x轴", "阴影y轴" };
            new AlertDialog.Builder(getActivity()).setTitle("阴影设置").setItems(shadowItems, new ShadowMenuDialogListener()).show();
        }

        class ShadowMenuDialogListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    ColorPicker colorPicker = new ColorPicker(getActivity(), new ShadowColorChangeListener(), prefs.getInt("color_y", 0));
                    colorPicker.show();
                } else if (which == 1) {
                    // The x and y offsets are both opened with a bound of 100 and the stored
                    // value, in the same way as in SizeMenuDialogListener.
                    Xz sizeDialog = new Xz(getActivity(), new ShadowXChangeListener(), 100, prefs.getInt("x", 0));
                    sizeDialog.show();
                } else if (which == 2) {
                    Xz sizeDialog = new Xz(getActivity(), new ShadowYChangeListener(), 100, prefs.getInt("y", 0));
                    sizeDialog.show();
                }
            }

            class ShadowColorChangeListener implements ColorPicker.OnColorChangeListener {
                @Override
                public void onColorChange(int color) {
                    editor.putInt("color_y", color);
                    editor.commit();
                    // The x and y offsets are reread from prefs, which hold the last committed
                    // values, so only the color changes. For example, with x=3 and y=5 stored and
                    // red picked, the layer becomes radius 2, offset (3,5), red.
                    text.setShadowLayer(2, prefs.getInt("x", 0), prefs.getInt("y", 0), color);
                }
            }

            class ShadowXChangeListener implements Xz.OnChangeListener {
                @Override
                public void onChange(int size) {
                    editor.putInt("x", size);
                    editor.commit();
                    // The new x is passed directly, while y and the color are reread. Because
                    // commit has already run, prefs and the view agree.
                    text.setShadowLayer(2, size, prefs.getInt("y", 0), prefs.getInt("color_y", 0));
                }
            }

            class ShadowYChangeListener implements Xz.OnChangeListener {
                @Override
                public void onChange(int size) {
                    editor.putInt("y", size);
                    editor.commit();
                    // This mirrors the x listener: the new y is passed directly and the other two
                    // values come from prefs.
                    text.setShadowLayer(2, prefs.getInt("x", 0), size, prefs.getInt("color_y", 0));
                }
            }
        }
    }

    // 快速按钮显示/隐藏控制
    private void toggleQuickButtons(View rootView) {
        // This is read from the default preferences, not the "data" file. A missing key counts as
        // true, so the style buttons show by default.
        boolean kuai = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("kuai", true);
        if (kuai) {
            btn.setVisibility(View.VISIBLE);
            Button textBtn = (Button) rootView.findViewById(R.id.btn1);
            Button shadowBtn = (Button) rootView.findViewById(R.id.btn2);
            Button bgBtn = (Button) rootView.findViewById(R.id.btn_zt);

            bgBtn.setOnClickListener(new BackgroundClickListener());
            textBtn.setOnClickListener(new TextMenuClickListener());
            shadowBtn.setOnClickListener(new ShadowMenuClickListener());
        } else {
            // When the bar is hidden, the style buttons get no listeners at all.
            btn.setVisibility(View.GONE);
        }
    }

    // 重置绘图缓存
    private Runnable mResetCache = new Runnable() {
        @Override
        public void run() {
            // Disabling the drawing cache discards the cached bitmap. Re-enabling it lets the next
            // getDrawingCache render the layout afresh, so a later share shows any changes to the
            // text or style.
            layout.setDrawingCacheEnabled(false);
            layout.setDrawingCacheEnabled(true);
        }
    };

    // 保存图片到外部存储
    private static Uri saveBitmap(Bitmap bm, String picName) {
        try {
            // The path is the external storage root, then a fixed pair of folders, then picName
            // with a .jpg suffix. For "DM" it ends in /言传/图片/DM.jpg, the same path the share toast
            // names.
            File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/言传/图片/" + picName + ".jpg");
            if (!f.exists()) {
                // Missing parent folders are made first, because createNewFile throws when the
                // directory does not exist.
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            // Try-with-resources closes the stream even if compress or flush throws. An existing
            // file is truncated and rewritten.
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
        // This is reached only after a caught exception, so callers must handle a null Uri.
        return null;
    }

    // 文本框点击事件监听器，用于编辑文本
    class TextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View _v) {
            // Sr receives a TextInputListener, and the string it passes to onChange replaces the
            // shown text.
            Sr inputDialog = new Sr(getActivity(), new TextInputListener());
            inputDialog.show();
        }

        class TextInputListener implements Sr.OnListener {
            @Override
            public void onChange(String str) {
                // An empty string is refused and leaves the text as it was. Accepted text is only
                // displayed: it is not written to prefs or the history, so the next load replaces
                // it.
                if (str.equals("")) {
                    DmHttp.tc("请输入内容", getActivity());
                } else {
                    text.setText(str);
                }
            }
        }
    }

    // 文本加粗点击事件监听器
    class BoldClickListener implements View.OnClickListener {
        @Override
        public void onClick(View _v) {
            // Unlike the bold option in the text menu, Zt here is given no saved flag.
            Zt boldDialog = new Zt(getActivity(), new BoldChangeListener());
            boldDialog.setCancelable(false);
            boldDialog.show();
        }

        class BoldChangeListener implements Zt.OnChangeListener {
            @Override
            public void onChange(Boolean checked) {
                // Only the view changes here. "tffjiachu" is not written, so the next onCreateView
                // restores the saved bold state.
                if (!checked) {
                    setTextBold(text, false);
                } else {
                    setTextBold(text, true);
                }
            }
        }
    }

    // 颜色管理功能监听器
    class ColorMenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View _v) {
            // These use the same three keys as the text, background and shadow menus, so either
            // route changes the same stored values.
            final String[] colorItems = new String[] { "文字颜色", "背景颜色", "阴影颜色" };
            new AlertDialog.Builder(getActivity()).setTitle("颜色管理").setItems(colorItems, new ColorMenuDialogListener()).show();
        }

        class ColorMenuDialogListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    ColorPicker colorPicker = new ColorPicker(getActivity(), new TextColorListener(), prefs.getInt("color_text", 0));
                    colorPicker.show();
                } else if (which == 1) {
                    ColorPicker colorPicker = new ColorPicker(getActivity(), new BackgroundColorChangeListener(), prefs.getInt("color_bg", 0));
                    colorPicker.show();
                } else if (which == 2) {
                    // As in the shadow menu, the new color is combined with the stored x and y
                    // offsets in ShadowColorListener.
                    ColorPicker colorPicker = new ColorPicker(getActivity(), new ShadowColorListener(), prefs.getInt("color_y", 0));
                    colorPicker.show();
                }
            }

            class TextColorListener implements ColorPicker.OnColorChangeListener {
                @Override
                public void onColorChange(int color) {
                    editor.putInt("color_text", color);
                    editor.commit();
                    text.setTextColor(color);
                }
            }

            class BackgroundColorChangeListener implements ColorPicker.OnColorChangeListener {
                @Override
                public void onColorChange(int color) {
                    editor.putInt("color_bg", color);
                    editor.commit();
                    layout.setBackgroundColor(color);
                }
            }

            class ShadowColorListener implements ColorPicker.OnColorChangeListener {
                @Override
                public void onColorChange(int color) {
                    editor.putInt("color_y", color);
                    editor.commit();
                    text.setShadowLayer(2, prefs.getInt("x", 0), prefs.getInt("y", 0), color);
                }
            }
        }
    }

    // 大小调整功能监听器
    class SizeMenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View _v) {
            // Index 0 edits "size", and 1 and 2 edit "x" and "y", the same keys the text and
            // shadow menus use.
            final String[] sizeItems = new String[] { "文字大小", "阴影x轴", "阴影y轴" };
            new AlertDialog.Builder(getActivity()).setTitle("大小管理").setItems(sizeItems, new SizeMenuDialogListener()).show();
        }

        class SizeMenuDialogListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Xz sizeDialog = new Xz(getActivity(), new TextSizeListener(), 60, prefs.getInt("size", 0));
                    sizeDialog.show();
                } else if (which == 1) {
                    Xz sizeDialog = new Xz(getActivity(), new ShadowXListener(), 100, prefs.getInt("x", 0));
                    sizeDialog.show();
                } else if (which == 2) {
                    Xz sizeDialog = new Xz(getActivity(), new ShadowYListener(), 100, prefs.getInt("y", 0));
                    sizeDialog.show();
                }
            }

            class TextSizeListener implements Xz.OnChangeListener {
                @Override
                public void onChange(int size) {
                    editor.putInt("size", size);
                    editor.commit();
                    // The int widens to the float overload of setTextSize, which treats the value
                    // as scaled pixels.
                    text.setTextSize(size);
                }
            }

            class ShadowXListener implements Xz.OnChangeListener {
                @Override
                public void onChange(int size) {
                    editor.putInt("x", size);
                    editor.commit();
                    text.setShadowLayer(2, size, prefs.getInt("y", 0), prefs.getInt("color_y", 0));
                }
            }

            class ShadowYListener implements Xz.OnChangeListener {
                @Override
                public void onChange(int size) {
                    editor.putInt("y", size);
                    editor.commit();
                    text.setShadowLayer(2, prefs.getInt("x", 0), size, prefs.getInt("color_y", 0));
                }
            }
        }
    }

    // 主布局点击事件监听器
    class LayoutClickListener implements View.OnClickListener {
        /**
         * Registering this listener makes the layout clickable, but a click has no effect.
         */
        @Override
        public void onClick(View _v) {
        }
    }
}
