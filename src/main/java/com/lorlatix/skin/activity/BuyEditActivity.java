/*
 * Lets the user pick one of two display styles: tapping the first layout picks style 1 and the
 * second picks style 0. save() stores the choice and closes the screen, broadcasting
 * "com.lorlatix.view" only when the stored style changes.
 */
package com.lorlatix.skin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.utils.ShardPreUtils;
import com.lorlatix.skin.widget.TitleBar;

/**
 * @ClassName: BuyEditActivity
 * @Description: 购买dsm，选择样式
 */
public class BuyEditActivity extends BaseActivity {

	@ViewInject(R.id.title_bar)
	private TitleBar mTitleBar;

	int deviceStyle;

	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_buy_edit,
			R.layout.activity_buy_edit2);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.add);
		mTitleBar.setRightBtnText(R.string.save);
		// Loads the stored style; a tap replaces it before save runs.
		deviceStyle = ShardPreUtils.readTypeStyle(this);
	}

	@OnClick(R.id.title_left_btn)
	private void back(View v) {
		finish();
	}

	@OnClick(R.id.buy_edit_layout1)
	private void setOneStyle(View v) {
		deviceStyle = 1;
		save();
	}

	@OnClick(R.id.buy_edit_layout2)
	private void setTwoStyle(View v) {
		deviceStyle = 0;
		save();
	}

	private void save() {
		int savedStyle = ShardPreUtils.readTypeStyle(this);
		// The "com.lorlatix.view" broadcast is only sent when the style actually changes. The screen
		// closes either way.
		if (savedStyle != deviceStyle) {
			// The style is written before the broadcast, so a receiver that reads the stored style
			// sees the new value.
			ShardPreUtils.writeTypeStyle(this, deviceStyle);
			Intent intent = new Intent("com.lorlatix.view");
			sendBroadcast(intent);
		}
		finish();
	}
}
