/*
 * Shows a dialog with a single checkbox and reports its state when the user confirms. The
 * two-argument constructor starts the box unchecked, while the three-argument one takes the
 * starting state. init applies that state after onCreate sets the layout. onClick hands the
 * checkbox state to the listener only for pButton, and closes the dialog on either button.
 */
package com.sytalor.mydm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

public class Zt extends Dialog implements View.OnClickListener {
    private CheckBox checkBox;
    private Context mContext;
    private Boolean initialChecked;
    private OnChangeListener mOnChangeListener = null;
    private Button pButton;
    private Button nButton;

    public interface OnChangeListener {
        void onChange(Boolean bool);
    }

    public Zt(Context context, OnChangeListener onChangeListener) {
        // Delegates with false, so the box starts unchecked.
        this(context, onChangeListener, false);
    }

    public Zt(Context context, OnChangeListener onChangeListener, Boolean bool) {
        super(context);
        this.mOnChangeListener = onChangeListener;
        this.mContext = context;
        this.initialChecked = bool;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog4);
        setTitle("选择板");
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pButton:
                // Read at click time, so it reflects the user's last toggle rather than
                // initialChecked.
                this.mOnChangeListener.onChange(this.checkBox.isChecked());
                break;
        }
        cancel();
    }

    private void init() {
        ((Button) findViewById(R.id.pButton)).setOnClickListener(this);
        ((Button) findViewById(R.id.nButton)).setOnClickListener(this);
        this.checkBox = (CheckBox) findViewById(R.id.dialog4CheckBox1);
        // Unboxes initialChecked, so the Boolean given to the constructor must be non-null by the
        // time the dialog is created.
        this.checkBox.setChecked(this.initialChecked);
    }
}
