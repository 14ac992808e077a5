/*
 * Fills an already built dialog with the login-expired message and wires its two text buttons. The
 * confirm button opens LoginActivity and closes the dialog; the cancel button only closes it.
 */
package com.lorlatix.skin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.LoginActivity;

public class LogUtilss {
	public static void initDialog(final Activity mActivity,
			final AlertDialog alertdialog) {
		// Views are looked up in the decor view. The dialog must already hold content with these
		// three ids, or the lookups return null and setText throws.
		View view = alertdialog.getWindow().getDecorView();
		alertdialog.setCancelable(true);
		TextView dialog_config = (TextView) view
				.findViewById(R.id.dialog_accounts_title);
		TextView configs = (TextView) view
				.findViewById(R.id.dialog_accounts_config);
		TextView configcancel = (TextView) view
				.findViewById(R.id.dialog_accounts_cancel);
		dialog_config.setText(R.string.log_past_due_text);
		alertdialog.show();
		// Listeners are attached after show(); they only need to be in place before the first tap.
		configs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The login screen is started before the dialog is dismissed, and the current
				// activity is not finished.
				Intent intent = new Intent(mActivity, LoginActivity.class);
				mActivity.startActivity(intent);
				alertdialog.dismiss();
			}
		});
		configcancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertdialog.dismiss();
			}
		});
	}
}
