/*
 * Shows short or long toasts through the MyApp instance, so callers need no Activity context; call
 * these from a thread with a Looper.
 */
package com.lorlatix.skin.utils;

import android.widget.Toast;

import com.lorlatix.skin.MyApp;

/**
 * Toast 显示工具类
 */
public class ToastTool {
	/**
	 * 显示时间短
	 * @param str
	 */
	public static void showNormalShort(String str){
		Toast.makeText(MyApp.getInstance(), str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示时间长
	 * @param str
	 */
	public static void showNormalLong(String str){
		Toast.makeText(MyApp.getInstance(), str, Toast.LENGTH_LONG).show();
	}
}
