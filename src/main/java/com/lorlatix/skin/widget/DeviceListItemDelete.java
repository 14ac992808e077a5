/*
 * A LinearLayout row whose reSet() scrolls its content back to offset (0, 0), undoing any
 * horizontal scroll that slid the row aside.
 */
package com.lorlatix.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可左滑露出删除按钮的设备行；reSet() 把滑开的行收回原位。
 */
public class DeviceListItemDelete extends LinearLayout {

	public DeviceListItemDelete(Context context) {
		super(context);
	}

	public DeviceListItemDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 收回滑开的行
	 */
	public void reSet() {
		scrollTo(0, 0);
	}
}
