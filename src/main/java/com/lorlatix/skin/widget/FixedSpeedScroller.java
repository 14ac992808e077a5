/*
 * A Scroller that runs every startScroll call for mDuration milliseconds, so whatever drives it
 * scrolls at one pace, which setmDuration can change.
 */
package com.lorlatix.skin.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定翻页速度的滚动器：两个 startScroll 都忽略传入的时长，统一使用 mDuration。
 */
public class FixedSpeedScroller extends Scroller {

	/**
	 * Read afresh by each startScroll, so a setmDuration call only affects scrolls started after
	 * it.
	 */
	private int mDuration = 600;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	/**
	 * 设置翻页时长（毫秒）
	 */
	public void setmDuration(int time) {
		mDuration = time;
	}
}
