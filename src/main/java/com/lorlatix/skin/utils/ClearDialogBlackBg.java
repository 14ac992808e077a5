/*
 * A Dialog subclass whose constructors and onCreate only pass through to Dialog, so the theme
 * handed to the two-argument constructor sets its look.
 */
package com.lorlatix.skin.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class ClearDialogBlackBg extends Dialog {
	public ClearDialogBlackBg(Context context, int theme) {
		super(context, theme);
	}

	public ClearDialogBlackBg(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
