/*
 * Creates AlertDialogs whose content is an inflated layout sized as a fraction of the screen.
 */
package com.lorlatix.skin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class DialogUtils {

	/**
	 * @param wRate
	 *            宽比值
	 * @param hRate
	 *            高比值
	 */
	public static AlertDialog createDiaLog(Activity activity,
			int resoureLayout, float wRate, float hRate) {
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setCancelable(true);
		// Showing and at once dismissing runs the dialog's setup, so the setContentView that
		// follows replaces the AlertDialog's own layout rather than being overwritten; the dialog
		// comes back hidden, and the caller must show it.
		dialog.show();
		dialog.dismiss();
		dialog.setContentView(getDialogView(activity, resoureLayout));
		// Clearing this flag lets text fields in the custom layout bring up the soft keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setLayout(setDilogWidth(activity, wRate), setDilogHeight(activity, hRate));
		return dialog;
	}

	public static View getDialogView(Activity activity, int resoureLayout) {
		return LayoutInflater.from(activity).inflate(resoureLayout, null);
	}

	public static int setDilogWidth(Activity activity, float rate) {
		// The width scales the display width by the rate, so 1080 pixels at 0.8 gives 864.
		return (int) (activity.getWindowManager().getDefaultDisplay()
				.getWidth() * rate);
	}

	public static int setDilogHeight(Activity activity, float rate) {
		return (int) (activity.getWindowManager().getDefaultDisplay()
				.getHeight() * rate);
	}

}
