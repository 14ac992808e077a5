/*
 * Runs the first-launch guide: it records that the guide has been shown, then pages through four
 * welcome fragments in a ViewPager. Three indicator dots track the first three pages, and the
 * fourth page leaves the dots unchanged. The stored style picks which dot layout and drawables are
 * used. jump() opens the home screen if a member is saved, otherwise the login screen, and closes
 * this one.
 */
package com.lorlatix.skin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lorlatix.skin.Constant;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.fragment.WelcomeNullFragement;
import com.lorlatix.skin.fragment.WelcomeOneFragement;
import com.lorlatix.skin.fragment.WelcomeThreeFragement;
import com.lorlatix.skin.fragment.WelcomeTwoFragement;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.utils.ShardPreUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;

import java.util.ArrayList;

/**
 * @description 程序第一次启动的引导页
 */
public class AdvertiseFristActivity extends BaseActivity {

	@ViewInject(R.id.welcome_viewpager)
	private ViewPager viewPager;

	@ViewInject(R.id.circle_ll)
	private LinearLayout mCircleLayout;

	private WelcomeOneFragement oneFragement;

	private WelcomeThreeFragement threeFragement;

	private WelcomeTwoFragement twoFragement;

	private WelcomeNullFragement three1Fragement;

	/**
	 * Page order is the order of this list, because the adapter reads it by position.
	 */
	private ArrayList<Fragment> fragmentList; // viewpager的四个fragment

	ArrayList<String> titleList = new ArrayList<String>();
	
	/**
	 * The stored style; 1 picks the first dot layout and drawables, and any other value picks the
	 * second set.
	 */
	int type;

	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_first_into,
			R.layout.activity_first_into2);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// 写入没有第一次登陆的标志
		ShardPreUtils.WriteFristLogin(this);
		fragmentList = new ArrayList<Fragment>();
		oneFragement = new WelcomeOneFragement();
		twoFragement = new WelcomeTwoFragement();
		threeFragement = new WelcomeThreeFragement();
		three1Fragement = new WelcomeNullFragement();
		fragmentList.add(oneFragement);
		fragmentList.add(twoFragement);
		fragmentList.add(threeFragement);
		fragmentList.add(three1Fragement);
		viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(mOnPagerListener);
		// Read before initCircle, which needs it to choose the dot layout.
		type = ShardPreUtils.readTypeStyle(this);
		LogUtils.e("---typeStyle:"+typeStyle);
		// Three dots for four pages; the fourth page has no dot.
		initCircle(3);
	}

	/**
	 * @description 进入到主界面或登陆界面
	 */
	private void jump() {
		// A saved member counts as logged in, so Constant.isLogin is set and the home screen
		// opens; finish keeps back from returning here.
		MemberDTO dto = SharePreferenceUser.readShareMember(this);
		if (dto != null) {
			Constant.isLogin = true;
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}

		finish();
	}

	private void initCircle(int count) {
		// A single LayoutParams instance is passed to every addView, so all dots share the 12px
		// size and the 16px left margin.
		int wh = (int) getResources().getDimension(R.dimen.DIMEN_12PX);
		int left = (int) getResources().getDimension(R.dimen.DIMEN_16PX);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wh,
			wh);
		for (int i = 0; i < count; i++) {
			ImageView radio;
				if(type == 1){
					radio = (ImageView) LayoutInflater.from(this).inflate(
							R.layout.circle_image, null);
				}else{
					radio = (ImageView) LayoutInflater.from(this).inflate(
							R.layout.circle_image2, null);
				}
				
			layoutParams.setMargins(left, 0, 0, 0);
			mCircleLayout.addView(radio, layoutParams);
		}

		// Selects the first dot to match page 0.
		check(0);
	}

	/**
	 * Gives the dot at position the selected drawable and all others the normal one. A position
	 * with no dot, such as 3, would deselect all of them.
	 */
	private void check(int position) {
		int count = mCircleLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = mCircleLayout.getChildAt(i);
			boolean isSelect = i == position;
				if (type == 1) {
					if (isSelect) {
						view.setBackgroundResource(R.drawable.dian_perssed);
					} else {
						view.setBackgroundResource(R.drawable.dian_normal);
					}
				} else {
					if (isSelect) {
						view.setBackgroundResource(R.drawable.dian_selected2);
					} else {
						view.setBackgroundResource(R.drawable.dian_unselect2);
					}
				}
		}
	}

	// viewpager的适配器
	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The title is the page index as text; for example, page 2 is titled "2".
			return "" + position;
		}
	}

	private ViewPager.OnPageChangeListener mOnPagerListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Page 3 leaves the dots as they are, so dot 2 stays selected.
			switch (position) {
				case 3:
					// 最后一页没有对应的指示点
					break;
				default:
					check(position);
					break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

}
