/*
 * Shows the installed version name with a "v" prefix and starts an update check by constructing
 * AutoUpdate with this activity and true.
 */
package com.lorlatix.skin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.utils.AutoUpdate;
import com.lorlatix.skin.utils.UtilsTools;
import com.lorlatix.skin.widget.TitleBar;

/**
 * 检查版本更新
 */
public class VersionActivity extends BaseActivity {
	@ViewInject(R.id.title_bar)
	private TitleBar mTitleBar;
	@ViewInject(R.id.version_number_tv)
	private TextView versionNumber;
	@ViewInject(R.id.version_message)
	private TextView versionMessage;

	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_version,R.layout.activity_version2);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.version_update);
		versionNumber.setText("v" + UtilsTools.getVersionName());
		vesionRenwal();
	}

	@OnClick(R.id.back_button)
	private void back(View v) {
		finish();
	}

	private void vesionRenwal() {
		// The instance is not stored; anything it does starts from its constructor.
		new AutoUpdate(this, true);
	}
}
