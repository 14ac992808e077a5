/*
 * Wraps a SeekBar with minus and plus image buttons. It inflates one of two layouts by the stored
 * typeStyle, then xUtils ViewUtils.inject fills the @ViewInject fields and binds the @OnClick
 * methods. Each button steps the progress by one within fixed bounds, and getProgress and
 * setProgres pass straight through to the SeekBar.
 */
package com.lorlatix.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.R;
import com.lorlatix.skin.utils.ShardPreUtils;

public class MySeekBar extends FrameLayout {
    @ViewInject(R.id.seek_bar)
    private SeekBar mSeekBar;
    @ViewInject(R.id.minute_btn_ll)
    private ImageView mMinusBtn;
    @ViewInject(R.id.add_btn_ll)
    private ImageView mAddBtn;
    private int typeStyle;

    /**
     * Every callback is empty; init attaches this listener to the bar.
     */
    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @OnClick(R.id.minute_btn_ll)
    private void minus(View v) {

        // The decrement is applied only if the result is above 0, so from 1 the bar stays at 1.
        int progress = mSeekBar.getProgress();

        progress--;

        if (progress > 0) {
            mSeekBar.setProgress(progress);
        }
    }

    @OnClick(R.id.add_btn_ll)
    private void add(View v) {
        // A fixed bound of 100 is used, not the bar's max, so from 99 the bar stays at 99.
        int progress = mSeekBar.getProgress();

        progress++;
        if (progress < 100) {
            mSeekBar.setProgress(progress);
        }
    }

    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // typeStyle must be read before init, since init picks the layout from it.
        typeStyle = ShardPreUtils.readTypeStyle(context);
        init();
    }

    private void init() {
        View view;
        if (typeStyle == 1) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_seek_bar, this);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_seek_bar2, this);
        }
        // The injected fields stay null until this call, so mSeekBar can be used only after it.
        ViewUtils.inject(view);

        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }

    /**
     * There is no bounds check here; the SeekBar clamps the value to its own range.
     */
    public void setProgres(int progress) {
        mSeekBar.setProgress(progress);
    }
}
