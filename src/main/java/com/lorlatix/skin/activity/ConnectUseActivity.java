/*
 * Shows a title bar with a back button above a swipeable pager of three zoomable images. The
 * pager's adapter builds one image view per page on demand from the drawable array. It records
 * each view in a parallel array so that the same page can later be removed by its position.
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

/**
 * 连接使用
 */
public class ConnectUseActivity extends BaseActivity {
	@ViewInject(R.id.title_bar)
	private TitleBar mTitleBar;

	@ViewInject(R.id.act_conn_use_viewpager)
	private ViewPager mViewPager;

	
	/**
	 * Drawables in page order; this length sets both the page count and the size of mImageViews.
	 */
	private int[] mImgs = { R.drawable.opt_connect_use,R.drawable.opt_connect_use_a,R.drawable.opt_connect_use_b };
	
	private ImageView[] mImageViews = new ImageView[mImgs.length];
	
	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_connect_use, R.layout.activity_connect_use);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.opt_connect_use);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ZoomImageView imageView = new ZoomImageView(getApplicationContext());
				imageView.setImageResource(mImgs[position]);
				container.addView(imageView);
				// Kept by position because destroyItem removes the view it looks up here, not the
				// object it is handed.
				mImageViews[position] = imageView;
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(mImageViews[position]);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// The page key is the view itself, since instantiateItem returns the view it
				// added.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return mImgs.length;
			}
		});
	}
	
	@OnClick(R.id.left_button)
	private void back(View v){
		finish();
	}

}
