/*
 * Formats a millisecond timestamp as text in one of three styles, and turns a year, month and day
 * into the millisecond value of that day's midnight in the default time zone.
 */
package com.lorlatix.skin.utils;

import com.lorlatix.skin.Constant;
import com.lorlatix.skin.MyApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换
 */
public class DateUtils {

	/**
	 * 毫秒值转日期文字
	 * 
	 * @param style
	 *            1 显示用日期；2 yyyy-MM-dd；3 日期和时间
	 * @return ms 为 null 时返回 ""
	 */
	public static String TimeInMillsTrasToDateOne(Long ms, int style) {
		if (ms == null) {
			return "";
		}
		Date date = new Date(ms);
		switch (style) {
		case 1:
			// When MyApp.getLanguage() is true, the text is built from Constant.months indexed by
			// the 0-based Calendar month, then the day and the year; otherwise a Chinese
			// year-month-day pattern is used.
			if (MyApp.getLanguage()) {
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				return Constant.months[c.get(Calendar.MONTH)] + " " + c.get(Calendar.DAY_OF_MONTH)
						+ "," + c.get(Calendar.YEAR);
			}
			return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date);
		case 2:
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
		// Any style other than 1 or 2 lands here and adds hours and minutes in 24-hour form.
		default:
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date);
		}
	}

	/**
	 * 年月日转毫秒值（当天 0 点）
	 * 
	 * @param month
	 *            1-12
	 */
	public static long DateTransTimeInMills(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the hour, minute, second and millisecond fields, so the result is the
		// start of the given day.
		c.clear();
		c.set(year, month - 1, day);
		return c.getTimeInMillis();
	}
}
