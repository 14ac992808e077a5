/*
 * Static calendar queries on 1-based months: today's year, month and day, the length of a month
 * and the weekday of its first day, each computed with a cleared Calendar.
 */
package com.lorlatix.skin.utils;

import java.util.Calendar;

/**
 * 日历计算，month 为 1-12（0 表示上一年 12 月，13 表示下一年 1 月）
 */
public class DateUtil {

	/** 今天是几号 */
	public static int getCurrentMonthDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/** 某月的天数 */
	public static int getMonthDays(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() resets the time and other fields so only the year, month and day that are set
		// matter; the month is converted to 0-based.
		c.clear();
		c.set(year, month - 1, 1);
		// getActualMaximum follows leap years, so February gives 28 or 29.
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 某月 1 号是星期几：0 星期日 … 6 星期六 */
	public static int getWeekDayFromDate(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		// Calendar counts Sunday as 1, so subtracting 1 gives the 0-based value, matching
		// CustomDateUtil.week.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public static boolean isCurrentMonth(CustomDateUtil date) {
		// True only when both the year and the month equal today's.
		return date.year == getYear() && date.month == getMonth();
	}

	/** 该日期所在月的天数 */
	public static int getMaxDayOfMonth(CustomDateUtil date) {
		return getMonthDays(date.year, date.month);
	}
}
