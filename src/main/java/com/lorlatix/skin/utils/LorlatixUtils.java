/*
 * Holds a nested string helper whose emptiness check, unlike ExampleUtil.isEmpty, treats
 * whitespace-only strings as non-empty.
 */
package com.lorlatix.skin.utils;

/**
 * 通用工具
 */
public class LorlatixUtils {

	public static class StringUtils {

		/** null 或空串 */
		public static boolean isEmpty(String s) {
			return s == null || s.length() == 0;
		}
	}
}
