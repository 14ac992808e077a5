/*
 * Blank launch page that starts IndexActivity from setLayoutId, so moving to the index screen
 * happens while its layout is being set.
 */
package com.lorlatix.skin.fragment;

import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.IndexActivity;
import com.lorlatix.skin.fragment.base.BaseFragment;

/**
 * 启动页
 * 
 */
public class WelcomeNullFragement extends BaseFragment {

	@Override
	protected void setLayoutId() {
		setFragmentLayout(R.layout.fragment_null, R.layout.fragment_null);
		// Jump to the index activity
		showActivity(IndexActivity.class);
	}

	@Override
	protected void init() {
		TAG = "WelcomeNullFragement";
	}
}
