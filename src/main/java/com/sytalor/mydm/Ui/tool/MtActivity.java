/*
 * Turns the text typed in the first input field into decorated text, using whichever of 36
 * template buttons is pressed. Each template button's label is used as a pattern in which every
 * '字' is replaced by one input character. The result for all the characters is shown in the second
 * field and copied to the clipboard.
 */
package com.sytalor.mydm.Ui.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sytalor.mydm.R;
import com.sytalor.mydm.StatusBarUtil;

public class MtActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mt);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			StatusBarUtil.StatusBarLightMode(this);
		}
		//返回上页
		findViewById(R.id.activitymainImageView1).setOnClickListener(new MtFinishClickListener());
		//给按钮们设置复制事件
		text(R.id.fragmentmainButton1);
		// Each call binds one button from the layout to its own CopyTextClickListener, so all 36
		// buttons share the same copy logic.
		text(R.id.fragmentmainButton2);
		text(R.id.fragmentmainButton3);
		text(R.id.fragmentmainButton4);
		text(R.id.fragmentmainButton5);
		text(R.id.fragmentmainButton6);
		text(R.id.fragmentmainButton7);
		text(R.id.fragmentmainButton8);
		text(R.id.fragmentmainButton9);
		text(R.id.fragmentmainButton10);
		text(R.id.fragmentmainButton11);
		text(R.id.fragmentmainButton12);
		text(R.id.fragmentmainButton13);
		text(R.id.fragmentmainButton14);
		text(R.id.fragmentmainButton15);
		text(R.id.fragmentmainButton16);
		text(R.id.fragmentmainButton17);
		text(R.id.fragmentmainButton18);
		text(R.id.fragmentmainButton19);
		text(R.id.fragmentmainButton20);
		text(R.id.fragmentmainButton21);
		text(R.id.fragmentmainButton22);
		text(R.id.fragmentmainButton23);
		text(R.id.fragmentmainButton24);
		text(R.id.fragmentmainButton25);
		text(R.id.fragmentmainButton26);
		text(R.id.fragmentmainButton27);
		text(R.id.fragmentmainButton28);
		text(R.id.fragmentmainButton29);
		text(R.id.fragmentmainButton30);
		text(R.id.fragmentmainButton31);
		text(R.id.fragmentmainButton32);
		text(R.id.fragmentmainButton33);
		text(R.id.fragmentmainButton34);
		text(R.id.fragmentmainButton35);
		text(R.id.fragmentmainButton36);
	}
	//返回上页监听
	class MtFinishClickListener implements View.OnClickListener {

		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * The button found here must exist in activity_mt, because its label is read later as the
	 * pattern.
	 */
	private void text(int id)
	{
		final Button button=(Button) findViewById(id);
		button.setOnClickListener(new CopyTextClickListener(button));
	}

	/**
	 * Keeps the pressed button so that onClick can read its label; the input fields are looked up
	 * again on each click, so current text is always used.
	 */
	private class CopyTextClickListener implements View.OnClickListener 
	{
		private final Button button;
		CopyTextClickListener(Button button)
		{
			this.button=button;
		}

		@Override
		public void onClick(View p1) 
		{
			EditText editText= (EditText) findViewById(R.id.fragmentmainEditText1);
			EditText etwo= (EditText) findViewById(R.id.fragmentmainEditText2);
			String getText= editText.getText().toString();
			// Empty input only shows a toast, and neither the output field nor the clipboard
			// changes.
			if (!getText.equals("")) 
			{
				char[] charArray = getText.toCharArray();
				StringBuffer stringBuffer= new StringBuffer("");
				String text= button.getText().toString();
				// The pattern is repeated once per input character. Example: label "【字】" and input
				// "ab" give "【a】【b】"; a label without '字' is simply repeated once per character.
				for(int i=0;i < charArray.length;i++)
				{
					stringBuffer.append(text.replace('字', charArray [i]));
					etwo.setText(stringBuffer);
					toast("已自动复制");
				}
				// The android.text ClipboardManager is used; its setText puts the whole joined
				// result on the clipboard.
				ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(stringBuffer);
			} else
			{
				toast("请输入内容！");
			}
		}
	}

	private void toast(String text)
	{
		Toast.makeText(MtActivity.this, text, Toast.LENGTH_SHORT).show();
	}
}
