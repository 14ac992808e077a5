/*
 * A mutable year-month-day value built either from today or from given numbers, which can compute
 * its weekday through Calendar.
 */
package com.lorlatix.skin.utils;

import java.util.Calendar;

/**
 * 日历中的一天，month 为 1-12
 */
public class CustomDateUtil {

	public int year;
	public int month;
	public int day;
	/**
	 * Only the no-argument constructor fills week (0 Sunday to 6 Saturday); the three-argument one
	 * leaves it at 0.
	 */
	public int week;

	/** 今天 */
	public CustomDateUtil() {
		Calendar c = Calendar.getInstance();
		this.year = c.get(Calendar.YEAR);
		// Calendar months are 0-based, hence the +1.
		this.month = c.get(Calendar.MONTH) + 1;
		this.day = c.get(Calendar.DAY_OF_MONTH);
		this.week = c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public CustomDateUtil(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/** 同年同月的另一天（新对象） */
	public static CustomDateUtil modifiDayForObject(CustomDateUtil date, int day) {
		return new CustomDateUtil(date.year, date.month, day);
	}

	/** 星期几：1 星期日 … 7 星期六 */
	public int getDayOfWeek() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// clear() drops the current time fields and month - 1 maps back to Calendar's 0-based
		// month; the result counts Sunday as 1, one more than the week field.
		c.set(year, month - 1, day);
		return c.get(Calendar.DAY_OF_WEEK);
	}

	@Override
	public String toString() {
		return year + "-" + month + "-" + day;
	}
}
