/*
 * setmViewPager stores the page count and colors, paints the current page's color, then adds a
 * scroll listener that blends between neighbouring pages. colorAt maps a page index to a color by
 * clamping it to the last page and wrapping over the colors array.
 */
package com.lorlatix.skin.animation;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 随ViewPager滑动渐变的背景：第 i 页到第 i+1 页之间，背景色按滑动比例在 colors[i] 与 colors[i+1] 之间过渡。
 */
public class ColorAnimationView extends View {

	private final ArgbEvaluator mEvaluator = new ArgbEvaluator();
	private int[] mColors;
	private int mCount;

	public ColorAnimationView(Context context) {
		super(context);
	}

	public ColorAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 绑定ViewPager；count 为页数，colors 为每页的颜色（不足时循环使用）
	 */
	public void setmViewPager(ViewPager pager, int count, int... colors) {
		mCount = count;
		mColors = colors;
		setBackgroundColor(colorAt(pager.getCurrentItem()));
		// addOnPageChangeListener：不覆盖页面上其他监听
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				int from = colorAt(position);
				// Clamped, so on the last page from and to are the same color and nothing blends.
				int to = colorAt(Math.min(position + 1, mCount - 1));
				setBackgroundColor((Integer) mEvaluator.evaluate(positionOffset, from, to));
			}
		});
	}

	private int colorAt(int position) {
		// Example with count 3 and colors {red, blue}: page 2 gives min(2,2)=2 and 2%2=0, so red.
		// An empty colors array throws ArithmeticException here.
		return mColors[Math.min(position, mCount - 1) % mColors.length];
	}
}
