/*
 * Shows the About screen: init sets the title bar's back label and title, each row's click handler
 * opens its own screen through showActivity, and the back button closes this screen. The handlers
 * are bound to view ids by annotation.
 */
package com.lorlatix.skin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.widget.TitleBar;

/**
 * 关于
 */
public class MoreAboutActivity extends BaseActivity {

	@ViewInject(R.id.help_center_rl)
	private RelativeLayout helpCenter;
	@ViewInject(R.id.user_agreement_rl)
	private RelativeLayout userAgreement;
	@ViewInject(R.id.our_web_site_rl)
	private RelativeLayout webSite;
	
	@ViewInject(R.id.title_bar)
	private TitleBar mTitleBar;
	
	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_more_about,
					R.layout.activity_more_about2);
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.more);
	}
	
	/**
	 * Bound by view id through the annotation, so the method can stay private; finish returns to
	 * the previous activity in the task.
	 */
	@OnClick(R.id.bt_back)
	private void back(View view) {
		finish();
	}
	
	@OnClick(R.id.contact_us_rl)
	private void contactUsClick(View view) {
		showActivity(ContactUsActivity.class);
	}
	
	@OnClick(R.id.help_center_rl)
	private void helpCenterClick(View view) {
		showActivity(HelpCenterActivity.class);
	}

	@OnClick(R.id.user_agreement_rl)
	private void userAgreementClick(View view) {
		showActivity(UserAgreementActivity.class);
	}
	/**
	 * 关于 隐私政策  
	 */
	@OnClick(R.id.privacy_policy_rl)
	private void aboutUsClick(View view) {
		showActivity(AboutUsActivity.class);
	}

	@OnClick(R.id.our_web_site_rl)
	private void webSiteClick(View view) {
		showActivity(WebsiteActivity.class);
	}
}
