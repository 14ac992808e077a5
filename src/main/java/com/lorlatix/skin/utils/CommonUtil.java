/*
 * Converts dp to pixels using the screen density, rounding to the nearest pixel.
 */
package com.lorlatix.skin.utils;

import android.content.Context;

/**
 * 单位换算
 */
public class CommonUtil {

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Example: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.0, cast to 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
