/*
 * Reads and writes int values in one private shared-preferences file named lorlatix_skin,
 * returning the caller's default when a key is absent.
 */
package com.lorlatix.skin.utils;

import android.content.Context;

/**
 * 共享偏好中的整数
 */
public class PreferenceHelper {

	/** 首页护理列表中轮播图的位置 */
	public static final String KEY_NURSE_INDEX = "nurse_index";

	public static int readInt(Context context, String key, int defValue) {
		return context.getSharedPreferences("lorlatix_skin", Context.MODE_PRIVATE).getInt(key,
				defValue);
	}

	public static void write(Context context, String key, int value) {
		context.getSharedPreferences("lorlatix_skin", Context.MODE_PRIVATE).edit()
				.putInt(key, value).commit();
	}
}
