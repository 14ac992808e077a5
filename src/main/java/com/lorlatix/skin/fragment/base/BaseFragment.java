/*
 * Base for the app's fragments. onCreateView saves the host activity and creates a loading
 * AlertDialog without showing it. It then lets the subclass choose a layout through
 * setFragmentLayout, inflates and injects that layout, and calls init. The navigation helpers
 * mirror BaseActivity and pass a Serializable under "value".
 */
package com.lorlatix.skin.fragment.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lorlatix.skin.utils.ShardPreUtils;

import java.io.Serializable;

/**
 * Fragment 基类：按样式选择布局、注入控件、页面跳转
 */
public abstract class BaseFragment extends Fragment {

	protected String TAG;
	protected Activity mActivity;
	protected AlertDialog mLoadingDialog;
	private int mLayoutId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned first because setFragmentLayout reads the style through mActivity.
		mActivity = getActivity();
		mLoadingDialog = new AlertDialog.Builder(mActivity).create();
		setLayoutId();
		// mLayoutId stays 0 unless setLayoutId called setFragmentLayout, and inflating resource 0
		// throws Resources.NotFoundException.
		View root = inflater.inflate(mLayoutId, container, false);
		ViewUtils.inject(this, root);
		init();
		return root;
	}

	/** 设置布局 */
	protected abstract void setLayoutId();

	/** 初始化 */
	protected abstract void init();

	/** 按样式选择布局 */
	protected void setFragmentLayout(int style1, int style2) {
		mLayoutId = ShardPreUtils.readTypeStyle(mActivity) == 1 ? style1 : style2;
	}

	public void showActivity(Class<?> cls) {
		startActivity(new Intent(mActivity, cls));
	}

	/** 跳转并带参数，参数名 "value" */
	public void showActivity(Class<?> cls, Serializable value) {
		Intent intent = new Intent(mActivity, cls);
		intent.putExtra("value", value);
		startActivity(intent);
	}

	public void showToast(int resId) {
		Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
	}
}
