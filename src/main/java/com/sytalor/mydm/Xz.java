/*
 * Shows a dialog with a seek bar for choosing an integer up to a caller-given maximum, and reports
 * the choice when the user confirms. The constructor stores the maximum and the starting value.
 * onCreate sets the layout, and init then applies both values to the bar and the label before
 * registering the change listener. As the bar moves, onProgressChanged rewrites the label. On
 * pButton, onClick passes the bar's current progress to the listener, and either button closes the
 * dialog.
 */
package com.sytalor.mydm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

public class Xz extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private SeekBar bSeekBar;
    private Context mContext;
    private TextView mTextView;
    private OnChangeListener mOnChangeListener = null;
    private int progress = 0;
    private Button pButton;
    private int pro;
    private Button nButton;
    private int max;

    public interface OnChangeListener {
        void onChange(int i);
    }

    public Xz(Context context, OnChangeListener onChangeListener, int m, int p) {
        super(context);
        this.mOnChangeListener = onChangeListener;
        this.mContext = context;
        this.max = m;
        this.pro = p;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog2);
        setTitle("大小板");
        init();
    }

    @Override
    public void onClick(View v) {
        // Only pButton forwards the value. nButton falls past the switch and just cancels.
        switch (v.getId()) {
            case R.id.pButton:
                this.mOnChangeListener.onChange(this.bSeekBar.getProgress());
                break;
        }
        cancel();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.bSeekBar:
                // The parameter shadows the field; the label shows the bar's new value. The confirm
                // click reads the bar itself, so an unmoved bar hands on its starting value.
                this.progress = progress;
                this.mTextView.setText("大小:" + this.progress);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void init() {
        this.mTextView = (TextView) findViewById(R.id.dialogTextView);
        this.bSeekBar = (SeekBar) findViewById(R.id.bSeekBar);
        ((Button) findViewById(R.id.pButton)).setOnClickListener(this);
        ((Button) findViewById(R.id.nButton)).setOnClickListener(this);
        // The maximum is set before the progress because SeekBar clamps progress into 0..max. With
        // max 20 and pro 30 the bar shows 20, while the label below still prints 30.
        this.bSeekBar.setMax(this.max);
        this.bSeekBar.setProgress(this.pro);
        this.mTextView.setText("大小:" + this.pro);
        // Registered after the initial setProgress, so that call fires no onProgressChanged and
        // the label keeps the text set just above.
        this.bSeekBar.setOnSeekBarChangeListener(this);
    }
}
