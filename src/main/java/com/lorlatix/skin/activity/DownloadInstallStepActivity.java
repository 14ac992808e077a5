/*
 * Shows a one-page ViewPager holding the operating-instructions image in a ZoomImageView, with a
 * back button that closes the screen. The pager adapter creates a page's view when asked and
 * stores it in mImageViews by position. When the pager destroys that page, it removes the same
 * view.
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

/** 操作说明 */
public class DownloadInstallStepActivity extends BaseActivity {

	@ViewInject(R.id.title_bar)
	private TitleBar mTitleBar;

	@ViewInject(R.id.act_downloadinstall_viewpager)
	private ViewPager mViewPager;

	/** 手机对蓝牙肤质检测仪操作说明 */
	private int[] mImgs = new int[] { R.drawable.opt_download_install_step };
	/**
	 * Sized from mImgs, so each page position has its own slot.
	 */
	private ImageView mImageViews[] = new ImageView[mImgs.length];

	@Override
	protected void setLayoutId() {
		// The same layout is given for both arguments.
		setLayout(R.layout.activity_download_install_step,
				R.layout.activity_download_install_step);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.download_install_step);

		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the view itself, so identity decides whether a view
				// belongs to a page.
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
				// Removes the view stored for this position, which is the same view as the object
				// argument.
				container.removeView(mImageViews[position]);
			}

		});
	}

	@OnClick(R.id.back_button)
	private void back(View v) {
		finish();
	}
}
