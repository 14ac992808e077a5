/*
 * Shows a welcome screen with three auto-scrolling IndexFragment pages, whose background colors
 * are animated across pages, plus buttons to register or log in. Registration is started for a
 * result. A RESULT_OK return under REGISTER opens HomeActivity, sets the login flag and closes
 * this screen. Auto-scroll runs between onResume and onStop, and a second back press within two
 * seconds ends the whole process.
 */
package com.lorlatix.skin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.Constant;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.adapter.SkinPagerAdapter;
import com.lorlatix.skin.animation.ColorAnimationView;
import com.lorlatix.skin.fragment.IndexFragment;
import com.lorlatix.skin.utils.ActivityCollectorUtils;
import com.lorlatix.skin.utils.ToastTool;
import com.lorlatix.skin.widget.AutoScrollViewPager;
import com.lorlatix.skin.widget.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class IndexActivity extends BaseActivity {

	private final static int SEND_INFO = 1;
	
	/**
	 * Request code for the registration screen, matched in onActivityResult.
	 */
	private final static int REGISTER = 2;

	@ViewInject(R.id.view_pager)
	private AutoScrollViewPager mViewPager;


	@ViewInject(R.id.ColorAnimationView)
	private ColorAnimationView colorAnimationView;

	
	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_index, R.layout.activity_index2);
	}



	@Override
	protected void onResume() {
		super.onResume();
		mViewPager.startAutoScroll();
	}

	private boolean isOrder = true;

	@Override
	protected void init(Bundle savedInstanceState) {
		ArrayList<Fragment> listFragment = new ArrayList<Fragment>();
		// One IndexFragment per page index 0 to 2; this count matches the three colors given to
		// colorAnimationView.
		for (int i = 0; i < 3; i++) {
			listFragment.add(new IndexFragment(i));
		}
		SkinPagerAdapter mPageAdapter = new SkinPagerAdapter(
				getSupportFragmentManager(), listFragment);
		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setInterval(2000);
		mViewPager.setCurrentItem(0);
		// If the private field lookup or assignment throws, the exception is only printed and the
		// pager keeps its original scroller.
		try {
			// 通过反射替换ViewPager的滚动器以固定翻页速度
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			FixedSpeedScroller mScroller = new FixedSpeedScroller(
					mViewPager.getContext(), new AccelerateInterpolator());
			mField.set(mViewPager, mScroller);
			mScroller.setmDuration(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}

		int[] mColors = {
				getResources().getColor(R.color.index_yeloow),
				getResources().getColor(R.color.index_green_bg),
				getResources().getColor(R.color.index_red_bg)
		};
		int[] colors2 = new int[30];
		int length = mColors.length;
		for (int i = 0; i < colors2.length; i++) {
			colors2[i] = mColors[i % length];
		}
		// Only mColors is passed, with its length as the page count, so its three entries line up
		// with the three pages.
		colorAnimationView.setmViewPager(mViewPager, mColors.length, mColors);

	}

	/**
	 * 注册
	 */
	@OnClick(R.id.btn_join_dsm)
	private void joinDsmOnClick(View view) {
		showActivityForResult(RegisterActivity.class, REGISTER);
	}

	/**
	 * 已有账号登录
	 */
	@OnClick(R.id.btn_welcome_login)
	private void welcomeLoginOnClick(View view) {
		showActivity(LoginActivity.class);

	}

	private boolean isExit = false;

	/**
	 * Resets isExit 2000 ms after the first back press, closing the exit window.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * 退出程序
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every back press goes to exitProject and returns false; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitProject();

			return false;

		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * 退出应用
	 */
	private void exitProject() {
		if (!isExit) {
			isExit = true;
			ToastTool.showNormalShort(getString(R.string.exit_app));
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// 解绑服务
			MyApp.getApplication().unbindService(MyApp.mServiceConnection);
			ActivityCollectorUtils.finishAll();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);

			System.exit(0);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		mViewPager.stopAutoScroll();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the REGISTER request moves on to HomeActivity; any other
		// result leaves the welcome screen open.
		if (requestCode == REGISTER && resultCode == RESULT_OK) {
			showActivity(HomeActivity.class);
			Constant.isLogin = true;
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
