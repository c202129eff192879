/*
 * Shows a text-entry dialog and reports the entered text once, when the user confirms. onCreate
 * loads the layout, then init wires both buttons to this dialog's onClick. onClick forwards the
 * EditText contents to the listener only for the pButton id, and closes the dialog on either
 * button.
 */
package com.sytalor.mydm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class Sr extends Dialog implements View.OnClickListener {
    private EditText edit;
    private String initialText;
    private Context mContext;
    private Button nButton;
    private OnListener mOnChangeListener = null;
    private Button pButton;

    public interface OnListener {
        void onChange(String str);
    }

    public Sr(Context context, OnListener onListener) {
        super(context);
        this.mOnChangeListener = onListener;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog3);
        setTitle("输入板");
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pButton:
                // Only pButton reaches the listener, which must be non-null here. nButton skips
                // the switch and only cancels, so the text is dropped.
                this.mOnChangeListener.onChange(this.edit.getText().toString());
                break;
        }
        cancel();
    }

    private void init() {
        this.edit = (EditText) findViewById(R.id.dialog3EditText1);
        // Read once, just after the layout is set, so it holds whatever text the layout starts
        // with.
        this.initialText = this.edit.getText().toString();
        ((Button) findViewById(R.id.pButton)).setOnClickListener(this);
        ((Button) findViewById(R.id.nButton)).setOnClickListener(this);
    }
}
