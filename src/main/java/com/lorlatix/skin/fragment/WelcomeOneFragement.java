/*
 * Launch page that only hands its two layouts to BaseFragment and sets its log tag.
 */
package com.lorlatix.skin.fragment;

import com.lorlatix.skin.R;
import com.lorlatix.skin.fragment.base.BaseFragment;

/**
 * 启动页
 * 
 */
public class WelcomeOneFragement extends BaseFragment {

	@Override
	protected void setLayoutId() {
		setFragmentLayout(R.layout.fragment_welcome_one, R.layout.fragment_welcome_one2);
	}

	@Override
	protected void init() {
		TAG = "WelcomeOneFragement";
	}
}
