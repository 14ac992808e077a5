/*
 * Sends a free-text feedback message to the server and closes the page once the server reports
 * success. init reads the stored member to pick up the token. The submit click checks the text and
 * starts the feedback request. Its callback drives a loading dialog, a toast and a delayed finish
 * through the handler. The one dialog object is created in init and reused by the request's
 * callbacks.
 */
package com.lorlatix.skin.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.net.AdapterCallBack;
import com.lorlatix.skin.net.MyHttpCilent;
import com.lorlatix.skin.net.dto.FeedbackDTO;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.utils.LoadUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.lorlatix.skin.utils.ToastTool;
import com.lorlatix.skin.widget.TitleBar;

public class FeedbackActivity extends BaseActivity {
	@ViewInject(R.id.title_bar)
	private TitleBar mTitleBar;

	@ViewInject(R.id.input_feedback)
	private EditText inputFeedback;

	private AlertDialog alertDialog;

	/**
	 * Stays null when no member is stored, when its token key is null, or when reading it throws;
	 * the request is then sent with a null token.
	 */
	private String token;

	private MemberDTO dto;

	@Override
	protected void setLayoutId() {
		super.setLayout(R.layout.activity_feedback, R.layout.activity_feedback2);

	}

	@Override
	protected void init(Bundle savedInstanceState) {

		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.feedback);

		alertDialog = new AlertDialog.Builder(this).create();

		// Any exception from reading the stored member, including a null dto, is only printed, so
		// the page still opens.
		try {
			dto = SharePreferenceUser.readShareMember(this);
			if (dto.getTokenKey() != null) {
				token = dto.getTokenKey();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@OnClick(R.id.titlebar_left_bt)
	private void back(View v) {
		finish();
	}

	@OnClick(R.id.submit_info)
	private void sugguestSumbitClick(View v) {
		gradeSuggest();
	}

	private void gradeSuggest() {
		String feedback = inputFeedback.getText().toString().trim();
		// The request always carries this fixed title; only the body comes from the user.
		String title = "title";
		if (TextUtils.isEmpty(feedback)) {
			showToast(R.string.text_suggestion_null);
		} else {
			MyApp.getInstance()
					.getHttp()
					.feedback(token, feedback, title,
							new AdapterCallBack<FeedbackDTO>() {

								@Override
								public void onStart() {
									LoadUtils.createDialog(alertDialog, FeedbackActivity.this, R.string.load_submit_text, true);
								}

								@Override
								public void onSuccess(
										Response<FeedbackDTO> response) {
									alertDialog.cancel();
									// On any other status the dialog closes, but no toast is shown
									// and the page stays open.
									if (response.getStatus() == MyHttpCilent.SUCCESS) {
										ToastTool.showNormalShort(getString(R.string.submit_succ));
										handler.sendEmptyMessageDelayed(1, 500);
									}

								}

								@Override
								public void onFailure(Object entry) {
									ToastTool.showNormalLong(getString(R.string.net_position_text));
									alertDialog.cancel();
								}
								
							},new TypeToken<Response<FeedbackDTO>>(){}.getType());

		}

	}

	// Closes the page shortly after a successful submit
	Handler handler = new Handler() {
		// msg.what is not checked, so any message sent to this handler finishes the page.
		public void handleMessage(Message msg) {
			FeedbackActivity.this.finish();
		}
	};
}
