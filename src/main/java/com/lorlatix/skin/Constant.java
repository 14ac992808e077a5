package com.lorlatix.skin;

/**
 * 全局状态与常量
 */
public class Constant {

	/** 各护理模式的运行状态（模式 2、3、4、5）：0 空闲，1 暂停，2 运行 */
	public static int acneStartState = 0;
	public static int beverStartState = 0;
	public static int compactStartState = 0;
	public static int whiteStartState = 0;

	/** 是否已登录 */
	public static boolean isLogin = false;

	/** 英文月份，下标为月份减 1 */
	public static String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
			"Sep", "Oct", "Nov", "Dec" };

	/** 产品类型名称，下标为 IMEI 第 22 位数字减 1 */
	public static String[] deviceType = { "Type 1", "Type 2", "Type 3", "Type 4", "Type 5" };
}
