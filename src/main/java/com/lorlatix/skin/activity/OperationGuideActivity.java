/*
 * Shows the operation guide menu, in which three tappable rows open the download-and-install,
 * register-and-login and connect-and-use guide screens, and the back button closes this screen.
 * The private handlers are wired by xUtils @OnClick bindings rather than by direct listener calls.
 * init relies on mTitleBar already being filled through @ViewInject.
 */
package com.lorlatix.skin.activity;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.widget.TitleBar;

public class OperationGuideActivity extends BaseActivity {

	@ViewInject(R.id.title_bar)
	private TitleBar mTitleBar;

	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_operationguide,
				R.layout.activity_operationguide2);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.operationguide);
	}

	@OnClick(R.id.back_bt)
	private void back(View view) {
		finish();
	}
	
	@OnClick(R.id.download_install_step_fl)
	private void downloadInstallStep(View view) {
		showActivity(DownloadInstallStepActivity.class);
	}
	
	@OnClick(R.id.register_login_fl)
	private void registerLogin(View view) {
		showActivity(RegisterLoginActivity.class);
	}
	
	@OnClick(R.id.connect_use_fl)
	private void connectUse(View view){
		showActivity(ConnectUseActivity.class);
	}
	
}
