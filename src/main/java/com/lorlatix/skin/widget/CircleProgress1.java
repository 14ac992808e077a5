/*
 * Draws a circular progress ring. A full circle is drawn in the base color, then an arc in the
 * progress color starts at the top and sweeps clockwise in proportion to mProgress / mMax. Colors,
 * stroke width and text size come from the CircleProgress styleable attributes, with defaults.
 * setProgress clamps its value and posts a redraw that may come from any thread. setMax also
 * recomputes the angle mRt used in onDraw, and a Runnable raises a counter once a second and
 * passes it to setProgress.
 */
package com.lorlatix.skin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.lorlatix.skin.R;
import com.lorlatix.skin.utils.CommonUtil;

public class CircleProgress1 extends View {
	/**
	 * 画笔对象
	 */
	Paint mPaint;

	private int mRoundColor;
	private int mRoundProgressColor;
	private int mTextColor;
	private float mTextSize;
	private float mRoundWidth;

	/**
	 * The sweep is mProgress * 360 / mMax, so with this default a progress of 225 gives a
	 * 90-degree quarter ring.
	 */
	private float mMax = 900;
	private int mProgress = 0;

	/**
	 * This angle is in radians and is set only in setMax, so it stays 0 until setMax runs.
	 */
	private double mRt;

	public CircleProgress1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mPaint = new Paint();

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CircleProgress);

		// 获取自定义属性和默认值
		mRoundColor = mTypedArray.getColor(R.styleable.CircleProgress_roundColor, Color.RED);
		mRoundWidth = mTypedArray.getDimension(R.styleable.CircleProgress_roundWidth, 20);
		mTextColor = mTypedArray.getColor(R.styleable.CircleProgress_textColor, Color.WHITE);
		mTextSize = mTypedArray.getDimension(R.styleable.CircleProgress_textSize, 24);
		mRoundProgressColor = mTypedArray.getColor(R.styleable.CircleProgress_roundProgressColor,
						Color.GREEN);
		mTypedArray.recycle();
	}

	public CircleProgress1(Context context) {
		this(context, null);
	}

	public CircleProgress1(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centre = getWidth() / 2;
		// Example: width 200 and stroke 20 give centre 100 and radius 100 - 10 - 20 = 70, so the
		// stroke's outer edge at 80 leaves a 20px margin.
		int radius = (int) (centre - mRoundWidth / 2) - 20;
		// 画底圈
		mPaint.setColor(mRoundColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRoundWidth);
		mPaint.setAntiAlias(true); // 消除锯齿

		canvas.drawCircle(centre, centre, radius, mPaint);
		
		mPaint.setStrokeWidth(mRoundWidth);
		mPaint.setColor(mRoundProgressColor);
		
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		// Canvas angles run clockwise from 3 o'clock, so -90 starts the arc at 12 o'clock. mMax is
		// a float, so the sweep keeps its fraction.
		canvas.drawArc(oval, -90, ((mProgress * 360) / mMax), false, mPaint);
		
		// The save/restore pair keeps the origin shift to the centre from leaking into later
		// drawing.
		canvas.save();
		mPaint.setStrokeWidth(0f);
		mPaint.setColor(Color.WHITE);
		canvas.translate(centre, centre);
		mPaint.setTextSize(CommonUtil.dip2px(getContext(), 10f));
		String time1 = "2min";
		float time_tx_width1 = mPaint.measureText(time1);
		// After the translate, p1 lies on the inner edge of the ring at angle mRt, and p2 lies
		// 15px beyond the outer edge on the same ray.
		float p1x = (float) ((radius - (mRoundWidth) / 2)*Math.cos(mRt));
		float p1y = (float) ((radius - (mRoundWidth) / 2)*Math.sin(mRt));
		float p2x = (float) ((radius + (mRoundWidth) / 2+15)*Math.cos(mRt));		
		float p2y = (float) ((radius + mRoundWidth / 2+15)*Math.sin(mRt));
		mPaint.setStrokeWidth(2f);
		canvas.restore();
	}

	/**
	 * A negative value throws. A value above mMax is stored as mMax (900 for an input of 1000),
	 * and then the second test fails, so only one redraw is posted.
	 */
	public void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > mMax) {
			mProgress = (int) mMax;
			postInvalidate();
		}
		if (progress <= mMax) {
			mProgress = progress;
			postInvalidate();
		}
	}
	public void setMax(float max){
		mMax=max;
		// Example: mMax 900 gives (900 - 120 - 225) / 900 ≈ 0.617 of a turn, about 3.87 rad.
		mRt=2*Math.PI*(mMax-120-mMax/4)/mMax;
	}
	public int getProgress() {
		return mProgress;
	}

	Handler handler = new Handler();
	int i = 0;
	// 每秒把进度加一
	Runnable r = new Runnable() {

		@Override
		public void run() {
			// Each run adds one and posts itself again one second later on the field handler. Once
			// i passes mMax, setProgress holds the value at the max.
			i++;
			setProgress(i);
			handler.postDelayed(r, 1000);
		}
	};

	/**
	 * Starts the counter; after its first run, r keeps posting itself on the field handler.
	 */
	public void test() {
		Handler handler = new Handler();
		handler.removeCallbacks(r);
		handler.post(r);

	}

}
