/*
 * Writes BluStaValue.remaining_time, split by 60 into minutes and seconds, to the TextView as
 * zero-padded "MM:SS".
 */
package com.lorlatix.skin.utils;

import android.widget.TextView;

import com.lorlatix.skin.BluStaValue;

public class InitRemainTime {
	/**
	 * 初始化剩余时间
	 * @param tv_rmaining_time
	 */
	public static void initTime(TextView tv_rmaining_time) {
		StringBuffer time = new StringBuffer();
		// Example: 125 gives "02:05". Minutes of 100 or more print all their digits, so 6000 gives
		// "100:00".
		if (BluStaValue.remaining_time / 60 < 10) {
			time.append("0" + BluStaValue.remaining_time / 60);
		} else {
			time.append(BluStaValue.remaining_time / 60);
		}
		if (BluStaValue.remaining_time % 60 < 10) {
			time.append(":0" + BluStaValue.remaining_time % 60);
		} else {
			time.append(":" + BluStaValue.remaining_time % 60);
		}
		tv_rmaining_time.setText(time);
	}
}
