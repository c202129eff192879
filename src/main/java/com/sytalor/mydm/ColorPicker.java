/*
 * Shows a dialog of four seek bars that edit one ARGB colour and hands that colour to a listener.
 * The constructor keeps the starting colour. onCreate inflates the layout and calls init, which
 * finds the views, sets the bars from that colour and only then attaches this object as their
 * listener. From then on every bar move rebuilds the colour from all four bars and repaints the
 * preview swatch and its text.
 */
package com.sytalor.mydm;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Colour dialog. The A, R, G and B bars (0..255) start at the given colour's parts, and only the
 * confirm button reports the chosen colour.
 */
public class ColorPicker extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private SeekBar aSeekBar;
    private SeekBar rSeekBar;
    private SeekBar gSeekBar;
    private SeekBar bSeekBar;
    private ImageView mImageView;
    private TextView mTextView;
    private OnColorChangeListener mOnColorChangeListener = null;
    /**
     * Holds the starting colour until a bar moves, then the colour rebuilt from the bars; it is
     * what the confirm button reports.
     */
    private int color;

    public interface OnColorChangeListener {
        void onColorChange(int color);
    }

    /**
     * No view is looked up here, because the views exist only after onCreate runs when the dialog
     * is first shown or created.
     */
    public ColorPicker(Context context, OnColorChangeListener onColorChangeListener, int color) {
        super(context);
        this.mOnColorChangeListener = onColorChangeListener;
        this.color = color;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);
        setTitle("调色板");
        // init must follow setContentView, since every findViewById in it searches the inflated
        // layout.
        init();
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view, such as nButton, matches no case and falls through to cancel
        // below.
        switch (v.getId()) {
            case R.id.pButton:
                this.mOnColorChangeListener.onColorChange(this.color);
                break;
        }
        // The cancel button only closes the dialog.
        cancel();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads all four bars rather than only the moved one, so the result always matches what
        // the bars show; for example, from argb(0x80, 0x10, 0x20, 0x30), dragging R to 255 gives
        // argb(128, 255, 32, 48).
        this.color = Color.argb(this.aSeekBar.getProgress(), this.rSeekBar.getProgress(),
                this.gSeekBar.getProgress(), this.bSeekBar.getProgress());
        showColor(this.color);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Writes each channel as a decimal from 0 to 255, e.g. A:128 R:255 G:32 B:48.
     */
    private void showColor(int c) {
        this.mImageView.setBackgroundColor(c);
        this.mTextView.setText("A:" + Color.alpha(c) + " R:" + Color.red(c)
                + " G:" + Color.green(c) + " B:" + Color.blue(c));
    }

    private void init() {
        this.mImageView = (ImageView) findViewById(R.id.dialogImageView);
        this.mTextView = (TextView) findViewById(R.id.dialogTextView);
        this.aSeekBar = (SeekBar) findViewById(R.id.aSeekBar);
        this.rSeekBar = (SeekBar) findViewById(R.id.rSeekBar);
        this.gSeekBar = (SeekBar) findViewById(R.id.gSeekBar);
        this.bSeekBar = (SeekBar) findViewById(R.id.bSeekBar);
        ((Button) findViewById(R.id.pButton)).setOnClickListener(this);
        ((Button) findViewById(R.id.nButton)).setOnClickListener(this);
        // The bars are set before the listeners, so the starting colour is kept as given.
        this.aSeekBar.setProgress(Color.alpha(this.color));
        this.rSeekBar.setProgress(Color.red(this.color));
        this.gSeekBar.setProgress(Color.green(this.color));
        this.bSeekBar.setProgress(Color.blue(this.color));
        // Draws the preview once for the starting colour, because no bar change has fired yet.
        showColor(this.color);
        this.aSeekBar.setOnSeekBarChangeListener(this);
        this.rSeekBar.setOnSeekBarChangeListener(this);
        this.gSeekBar.setOnSeekBarChangeListener(this);
        this.bSeekBar.setOnSeekBarChangeListener(this);
    }
}
