/*
 * Two string checks: a blank test that ignores surrounding whitespace, and a whitelist pattern for
 * tags and aliases.
 */
package com.lorlatix.skin.utils;

import java.util.regex.Pattern;

/**
 * 推送用的校验工具
 */
public class ExampleUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** 别名和标签只能是字母、数字、下划线、汉字、@!#$&*+=.| */
	public static boolean isValidTagAndAlias(String s) {
		// The whole string must match and the class needs at least one character, so an empty
		// string fails.
		return s != null && Pattern.matches("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$", s);
	}
}
