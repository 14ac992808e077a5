/*
 * Shows a reply text passed in the "value" extra under a titled bar whose left button closes the
 * screen.
 */
package com.lorlatix.skin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.widget.TitleBar;

/**
 * @ClassName: AnswerActivity
 * @Description: 系统回复详情页
 */
public class AnswerActivity extends BaseActivity {

	@ViewInject(R.id.title_bar)
	private TitleBar mTitleBar;

	@ViewInject(R.id.answer_show_tv)
	private TextView showAnser;

	private String mAnswer;

	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_answer,
			R.layout.activity_answer2);

	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.answer);

		try {

			// A missing extra leaves the text view as laid out.
			mAnswer = getIntent().getStringExtra("value");
			if (mAnswer != null) {
				showAnser.setText(mAnswer);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@OnClick(R.id.title_left_btn)
	private void back(View v) {
		finish();
	}

}
