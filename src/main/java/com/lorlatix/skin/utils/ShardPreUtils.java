package com.lorlatix.skin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 共享偏好工具类
 */
public class ShardPreUtils {
	
	
	/**
	 * 存储 是第几套界面样式
	 * @param context
	 * @param state
	 */
	public static void writeTypeStyle(Context context, int state) {
		// Every method here uses the "lorlatix_skin" file, the same one SharePreferenceUser keeps the
		// serialized member in, so key names must not clash across both classes.
		SharedPreferences sp = context.getSharedPreferences("lorlatix_skin",Context.MODE_APPEND);
		sp.edit().putInt("state", state).commit();
	}
	
	/**
	 * 取出是第几套界面样式
	 * @param context
	 * @return
	 */
	public static int readTypeStyle(Context context) {
		SharedPreferences sp = context.getSharedPreferences("lorlatix_skin",Context.MODE_APPEND);
		// Returns 1 until a look is written. UtilsTools.setNurseType shows the first image set
		// only for 1, and the second set for any other value.
		return (sp.getInt("state", 1));
	}

	
	
	/**
	 * 存储登录信息
	 * @param context
	 */
	public static void WriteFristLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences("lorlatix_skin",Context.MODE_APPEND);
		// Only ever stores true. The flag goes back to false only through clearAll.
		sp.edit().putBoolean("isFrist", true).commit();
	}

	/**
	 * 取出登录信息
	 * @param context
	 * @return
	 */
	public static boolean readFristLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences("lorlatix_skin",Context.MODE_APPEND);
		return (sp.getBoolean("isFrist", false));
	}

	
	
	/**
	 * 写蓝牙地址
	 * @param context
	 * @param mac
	 */
	public static void writeMAC(Context context, String mac) {
		// Null is saved as "", so readMAC cannot tell a cleared address from one never written.
		if (mac == null) {
			mac = "";
		}
		SharedPreferences sp = context.getSharedPreferences("lorlatix_skin",Context.MODE_APPEND);
		sp.edit().putString("mac", mac).commit();
	}
	
	
	/**
	 * 取出蓝牙地址
	 * @param context
	 * @return
	 */
	public static String readMAC(Context context) {
		SharedPreferences sp = context.getSharedPreferences("lorlatix_skin",Context.MODE_APPEND);
		return (sp.getString("mac", ""));
	}
	
	
	
	
	/**
	 * 取出是否通知
	 * @param context
	 * @return
	 */
	public static boolean readNotice(Context context) {
		SharedPreferences sp = context.getSharedPreferences("lorlatix_skin",Context.MODE_APPEND);
		// Notifications count as on until writeNotice stores false.
		return (sp.getBoolean("notice", true));
	}
	
	/**
	 * 存储是否通知
	 * @param context
	 * @param notice
	 */
	public static void writeNotice(Context context, boolean notice) {
		SharedPreferences sp = context.getSharedPreferences("lorlatix_skin",Context.MODE_APPEND);
		sp.edit().putBoolean("notice", notice).commit();
	}
	
	
	
	
	/**
	 * 取出用户排序
	 * @param context
	 * @return
	 */
	public static int readIndex(Context context) {
		SharedPreferences sp = context.getSharedPreferences("lorlatix_skin",Context.MODE_APPEND);
		return (sp.getInt("index", 1));
	}
	
	/**
	 * 存储用户排序
	 * @param context
	 * @param index
	 */
	public static void writeIndex(Context context, int index) {
		SharedPreferences sp = context.getSharedPreferences("lorlatix_skin",Context.MODE_APPEND);
		sp.edit().putInt("index", index).commit();
	}
	
	
	
	
	/**
	 * 存储用户是不是以第三方的方式登陆
	 * @param context
	 * @param isThirdLogin
	 */
	public static void writeThirdLogin(Context context, boolean isThirdLogin) {
		SharedPreferences sp = context.getSharedPreferences("lorlatix_skin",Context.MODE_APPEND);
		sp.edit().putBoolean("thirdLogin", isThirdLogin).commit();
	}
	
	/**
	 * 取出第三方登陆用户
	 * @param context
	 * @return
	 */
	public static boolean readThirdLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences("lorlatix_skin",Context.MODE_APPEND);
		return (sp.getBoolean("thirdLogin", false));
	}
	
	/**
	 * 清除全部数据
	 */
	public static void clearAll(Context context){
		
		SharedPreferences sp = context.getSharedPreferences("lorlatix_skin",Context.MODE_APPEND);
		// Wipes every key in "lorlatix_skin", including the member that SharePreferenceUser stored
		// there.
		sp.edit().clear().commit();
	}
}
