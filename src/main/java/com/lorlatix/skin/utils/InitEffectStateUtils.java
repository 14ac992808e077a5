/*
 * Turns a skin-mode number and a run flag into the shared start fields of Constant and
 * BluStaValue, then broadcasts "com.lorlatix.con". initRunState sets at most one of the four mode
 * fields through initState and zeroes the rest.
 */
package com.lorlatix.skin.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorlatix.skin.BluStaValue;
import com.lorlatix.skin.Constant;

public class InitEffectStateUtils {
	/**
	 * 初始化化妆软件
	 * 
	 * @param whiteStartState
	 */
	public static void initState(int compactStartState, int acneStartState,
			int beverStartState, int whiteStartState) {
		Constant.compactStartState = compactStartState;
		Constant.acneStartState = acneStartState;
		Constant.beverStartState = beverStartState;
		Constant.whiteStartState = whiteStartState;
	}

	public static void initRunState(Context context, int skinState,
			int runState) {
		Log.e("json", "skinState" + skinState + "::" + runState);
		// Only runState 1 clears isStart; 0 and any other value set it.
		if (runState == 1) {
			BluStaValue.isStart = false;
		} else {
			BluStaValue.isStart = true;
		}
		// Example: skinState 3 with runState 1 sets beverStartState to 1, zeroes the other three
		// and gives timePermission 3. Any skinState outside 2 to 5 zeroes all four.
		switch (skinState) {
		case 2:
			InitEffectStateUtils.initState(0, runState, 0, 0);
			break;
		case 3:
			InitEffectStateUtils.initState(0, 0, runState, 0);
			break;
		case 4:
			InitEffectStateUtils.initState(runState, 0, 0, 0);
			break;
		case 5:
			InitEffectStateUtils.initState(0, 0, 0, runState);
			break;
		default:
			InitEffectStateUtils.initState(0, 0, 0, 0);
			break;
		}
		if (runState == 0) {
			// 标志为0代表停止
			BluStaValue.timePermission = 0;
		} else {
			BluStaValue.timePermission = skinState;
		}
		// The broadcast goes out after every field is set, so receivers read the new values.
		Intent intentcon = new Intent();
		intentcon.setAction("com.lorlatix.con");
		context.sendBroadcast(intentcon);
	}
}
