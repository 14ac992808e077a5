/*
 * Shows the register-and-login guide as a swipeable pager of three zoomable images. init sets the
 * title and installs an inline PagerAdapter that builds a ZoomImageView for each page from mImgs.
 * Each view is stored in mImageViews by position, so destroyItem can remove exactly the view it
 * added. The back button closes the screen.
 */
package com.lorlatix.skin.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.widget.TitleBar;
import com.lorlatix.skin.widget.ZoomImageView;

public class RegisterLoginActivity extends BaseActivity {

	/**
	 * The page order follows this array, and getCount reports its length, which is 3 here.
	 */
	private int[] mImgs = new int[] { R.drawable.opt_register,
			R.drawable.opt_register_next, R.drawable.opt_register_login };
	@ViewInject(R.id.title_bar)
	private TitleBar mTitleBar;

	@ViewInject(R.id.act_registerlogin_viewpager)
	private ViewPager mViewPager;

	/**
	 * Sized from mImgs, so adding a drawable there grows the page count and this cache together.
	 */
	private ImageView[] mImageViews = new ImageView[mImgs.length];

	@Override
	protected void setLayoutId() {
		// Passes the same layout for both setLayout arguments.
		setLayout(R.layout.activity_register_login,
				R.layout.activity_register_login);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.opt_register_login);
		mViewPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the view itself as the page key, so an identity
				// comparison is enough.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return mImgs.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ZoomImageView imageView = new ZoomImageView(
						getApplicationContext());
				imageView.setImageResource(mImgs[position]);
				container.addView(imageView);
				mImageViews[position] = imageView;
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// Removes the view stored for this position. If the page is built again later, the
				// array entry is replaced with the new view.
				container.removeView(mImageViews[position]);
			}
		});
	}

	@OnClick(R.id.back_bt)
	private void back(View view) {
		finish();
	}
}
