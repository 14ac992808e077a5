// Stand-in replacement of the xUtils 2 library, written for this project from its callers.
package com.lidroid.xutils.util;

import android.util.Log;

/** Writes to android.util.Log, tagged with the simple name of the calling class. */
public class LogUtils {
	public static void e(String msg) {
		Log.e(tag(), String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(tag(), String.valueOf(msg));
	}

	private static String tag() {
		String name = new Throwable().getStackTrace()[2].getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
