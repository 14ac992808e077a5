/*
 * Base for the app's activities. onCreate adds the activity to ActivityCollectorUtils, reads the
 * saved style, then calls the subclass's setLayoutId and init in that order. A subclass therefore
 * chooses its layout through setLayout and finds its injected views ready in init. Helpers start
 * activities with a Serializable under "value", and an optional receiver rebuilds the page on a
 * style change and shows a login-expired dialog.
 */
package com.lorlatix.skin.activity.base;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lorlatix.skin.R;
import com.lorlatix.skin.utils.ActivityCollectorUtils;
import com.lorlatix.skin.utils.DialogUtils;
import com.lorlatix.skin.utils.LogUtilss;
import com.lorlatix.skin.utils.ShardPreUtils;

import java.io.Serializable;

/**
 * Activity 基类：按样式选择布局、注入控件、页面跳转
 */
public abstract class BaseActivity extends FragmentActivity {

	/** 界面样式：1 第一套布局，其他值第二套 */
	protected int typeStyle;
	private BroadcastReceiver mViewReceiver;
	/** 登录过期对话框：每个页面同时只显示一个 */
	private AlertDialog mPastDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollectorUtils.addActivity(this);
		// Read before setLayoutId so that setLayout picks the current style; registerViewReceiver
		// later compares the saved value against this one.
		typeStyle = ShardPreUtils.readTypeStyle(this);
		setLayoutId();
		init(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		ActivityCollectorUtils.removeActivity(this);
		super.onDestroy();
	}

	/** 设置布局 */
	protected abstract void setLayoutId();

	/** 初始化 */
	protected abstract void init(Bundle savedInstanceState);

	/** 按样式选择布局并注入控件 */
	protected void setLayout(int layoutStyle1, int layoutStyle2) {
		setContentView(typeStyle == 1 ? layoutStyle1 : layoutStyle2);
		// Injection runs after setContentView because the views must already exist; a subclass
		// that never calls setLayout gets no injected fields.
		ViewUtils.inject(this);
	}

	public void showActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/** 跳转并带参数，参数名 "value" */
	public void showActivity(Class<?> cls, Serializable value) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("value", value);
		startActivity(intent);
	}

	protected void showActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	/** 返回结果并关闭 */
	protected void showActivitySetResult(int resultCode, String value) {
		setResult(resultCode, new Intent().putExtra("value", value));
		finish();
	}

	protected void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 注册样式切换与登录过期广播；页面停止期间样式已改变时直接重建
	 */
	protected void registerViewReceiver() {
		if (mViewReceiver == null) {
			mViewReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if ("com.lorlatix.view".equals(intent.getAction())) {
						// recreate runs onCreate again, which rereads the style and inflates the
						// matching layout.
						recreate();
					} else if ("token_past".equals(intent.getAction()) && !isFinishing()
							&& (mPastDialog == null || !mPastDialog.isShowing())) {
						// 登录过期
						mPastDialog = DialogUtils.createDiaLog(BaseActivity.this,
								R.layout.dailog_accountsrecharge, 0.75f, 0.26f);
						// The dialog is kept in mPastDialog, so repeated token_past broadcasts
						// while it is showing do not stack more dialogs.
						LogUtilss.initDialog(BaseActivity.this, mPastDialog);
					}
				}
			};
			IntentFilter filter = new IntentFilter("com.lorlatix.view");
			filter.addAction("token_past");
			registerReceiver(mViewReceiver, filter);
		}
		// Catches a style change made while no receiver was registered, so the page rebuilds
		// without waiting for a broadcast.
		if (ShardPreUtils.readTypeStyle(this) != typeStyle) {
			recreate();
		}
	}

	protected void unregisterViewReceiver() {
		if (mViewReceiver != null) {
			unregisterReceiver(mViewReceiver);
			// Cleared so that a later registerViewReceiver creates and registers a fresh receiver,
			// and a second unregister call does nothing.
			mViewReceiver = null;
		}
	}
}
