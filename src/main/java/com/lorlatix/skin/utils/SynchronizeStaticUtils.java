/*
 * Reads two hex digits 12 characters past the "EBFE" marker as minutes, and stores them as seconds
 * in BluStaValue.total_time.
 */
package com.lorlatix.skin.utils;

import android.content.Context;

import com.lorlatix.skin.BluStaValue;

/**
 * 工具类 同步硬件数据 某些东西写死 基于bean中没有多余的标识
 */
public class SynchronizeStaticUtils {


	/**
	 * Example: hex "1E" at that spot gives 30 minutes, stored as 1800.
	 */
	public static void syncSta(Context context, String value) {

		// 得到这个数据
		int indexI = value.indexOf("EBFE");
		// 时间为十六进制
		int time = Integer.valueOf(
				value.substring(indexI + 12, indexI + 14), 16);

		// 取到数据 让其转换为秒
		BluStaValue.total_time = time * 60;
	}

}
