/*
 * Resets a forgotten password in two steps: request a verification code, then submit the account,
 * the code and a new password. Both steps branch on MyApp.getLanguage(). When it is false, the
 * account is an 11-digit phone number and the phone endpoints are used; when it is true, the
 * account is an e-mail address and the English endpoints are used. Every request's callbacks share
 * one AlertDialog created in init, shown in onStart and cancelled on success or failure. A
 * successful reset saves the returned member and, 500 ms later, hands control to mHandler, which
 * returns RESULT_OK.
 */
package com.lorlatix.skin.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.net.AdapterCallBack;
import com.lorlatix.skin.net.MyHttpCilent;
import com.lorlatix.skin.net.dto.GetCodeDto;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.utils.LoadUtils;
import com.lorlatix.skin.utils.MyCountTimer;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.lorlatix.skin.utils.ToastTool;
import com.lorlatix.skin.utils.UtilsTools;
import com.lorlatix.skin.widget.TitleBar;

public class ForgetPasswordActivity extends BaseActivity {
	@ViewInject(R.id.resetpw_phone_et)
	private EditText phone;

	@ViewInject(R.id.resetpw_verify_code_et)
	private EditText verifyCode;

	@ViewInject(R.id.resetpw_new_pw_et)
	private EditText loginPassword;

	@ViewInject(R.id.titlebar)
	private TitleBar mTitleBar;

	@ViewInject(R.id.resetpw_send_code_bt)
	private Button sendCodeBt;
	
	private AlertDialog alertDialog;

	/**
	 * Code returned by the phone-branch request. It is written to the saved state in
	 * onSaveInstanceState and restored in init, so it survives activity recreation. The e-mail
	 * branch never sets it.
	 */
	private String mCode;
	/**
	 * The only message value mHandler reacts to; any other value is ignored.
	 */
	private final int MSG_GOTO_LOGIN_PAGE=1;

	@Override
	protected void setLayoutId() {
		super.setLayout(R.layout.activity_reset_pw, R.layout.activity_reset_pw2);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.reset_pw);
		if(savedInstanceState!=null){
			mCode = savedInstanceState.getString("mCode");
		}
		alertDialog = new AlertDialog.Builder(this).create();
		// In English mode the field takes an e-mail address instead of a phone number
		if(MyApp.getLanguage()){
			phone.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putString("mCode", mCode);
    }

	@OnClick(R.id.resetpw_send_code_bt)
	private void sendCodeClick(View v) {
		getCode();
	}

	@OnClick(R.id.resetpw_sure_bt)
	private void sureClick(View v) {
		config();
	}

	@OnClick(R.id.titlebar_left_bt)
	private void backClick(View v) {
		finish();
	}

	private void getCode() {
		boolean isEnglish = MyApp.getLanguage();
		String phoneNum = phone.getText().toString().trim();
		// An empty field is reported the same way in both modes. Only after that does the check
		// split into an 11-character phone test or an e-mail address test.
		if (phoneNum.isEmpty()) {
			showToast(R.string.text_pls_input_phone);
		} else if (!isEnglish) {
			if (phoneNum.length() != 11) {
				showToast(R.string.text_phone_num11);
			}else {
				// 获取验证码接口
				MyApp.getHttp().getVerificationCode(phoneNum, new AdapterCallBack<GetCodeDto>() {

					@Override
					public void onSuccess(Response<GetCodeDto> response) {
						alertDialog.cancel();
						try {
							// The try/catch absorbs a success response with no body, because
							// dto.getCode() would throw; the dialog has already been cancelled by
							// then.
							GetCodeDto dto = response.getResponse();
							if(response.getStatus()==MyHttpCilent.SUCCESS){
								mCode = dto.getCode();
								
								// The countdown starts only after a successful request and is
								// bound to the send button; a new timer is made on every success.
								MyCountTimer timerCount = new MyCountTimer(sendCodeBt, ForgetPasswordActivity.this);
								timerCount.start();
								showToast(R.string.text_get_code_success);
							} else {
								showToast(R.string.text_get_code_failed);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onStart() {
						LoadUtils.createDialog(alertDialog,ForgetPasswordActivity.this,R.string.load_getcode_text,true);
					}

					@Override
					public void onFailure(Object entry) {
						ToastTool.showNormalShort(getString(R.string.net_position_text));
						alertDialog.cancel();
					}
				},new TypeToken<Response<GetCodeDto>>(){}.getType());
			}
		}else{
			if(!UtilsTools.isEmailAddress(phoneNum)){
				showToast(R.string.msg_mail_address_error);
			}else{
				//获取英文验证码 接口
				MyApp.getHttp().getAuthCodeEn(phoneNum, new AdapterCallBack<String>() {

					@Override
					public void onStart() {
						LoadUtils.createDialog(alertDialog,ForgetPasswordActivity.this,R.string.load_getcode_text,true);
					}

					@Override
					public void onSuccess(Response<String> response) {
						alertDialog.cancel();
						try {
							if(response.getStatus()==MyHttpCilent.SUCCESS){
								showToast(R.string.text_get_code_success);
								MyCountTimer timerCount = new MyCountTimer(sendCodeBt, ForgetPasswordActivity.this);
								timerCount.start();
							} else {
								showToast(R.string.text_get_code_failed);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Object entry) {
						ToastTool.showNormalShort(getString(R.string.net_position_text));
						alertDialog.cancel();
					}} );
			}
		}
	}

	private void config() {
		boolean isEnglish = MyApp.getLanguage();
		String phoneNum = phone.getText().toString().trim();
		String mVerifyCode = verifyCode.getText().toString().trim();
		String mNewPassword = loginPassword.getText().toString().trim();
		// Length is checked on the untrimmed text, before the emptiness checks. An empty field
		// fails here with the 6-12 message. Six spaces pass (length 6), then trim to empty and
		// reach the new-password message below.
		if(loginPassword.getText().length()<6
				||loginPassword.getText().length()>12){
			showToast(R.string.text_password_num_6_12);
		}else if (phoneNum.isEmpty()) {
			showToast(R.string.text_pls_input_phone);
		} else if (mVerifyCode.isEmpty()) {
			showToast(R.string.text_pls_input_code);
		} else if (mNewPassword.isEmpty()) {
			showToast(R.string.text_pls_input_new_password);
		} else if(!isEnglish){
			if (phoneNum.length() != 11) {
				showToast(R.string.text_phone_num11);
			} else if (!UtilsTools.isMobileNO(phoneNum)) {
				showToast(R.string.text_phone_format_error);
			}else{
				// 验证验证码接口（验证码由服务端核对）
				MyApp.getHttp().reset(phoneNum, mVerifyCode, mNewPassword, new AdapterCallBack<MemberDTO>() {

					@Override
					public void onStart() {
						LoadUtils.createDialog(alertDialog,ForgetPasswordActivity.this,R.string.load_forget_text,true);
					}

					@Override
					public void onSuccess(Response<MemberDTO> response) {
						alertDialog.cancel();
						// These status checks are separate ifs, not else-if. SUCCESS, 0
						// (no-account toast) and 2 (wrong-code toast) each get their own message;
						// any other status only closes the dialog.
						if(response.getStatus()==MyHttpCilent.SUCCESS){
							showToast(R.string.text_find_pwd_sucsess);
							// The push alias is the member id turned into a string; for example,
							// id 42 becomes "42".
							JPushInterface.setAlias(getApplicationContext(), response.getResponse().getId()+"", null);
							mHandler.sendEmptyMessageDelayed(MSG_GOTO_LOGIN_PAGE, 500);
							// Saving happens synchronously in this callback, so the member is
							// stored before the 500 ms delayed message reaches mHandler.
							SharePreferenceUser.saveShareMember(ForgetPasswordActivity.this, response.getResponse());
						} 
						if(response.getStatus()==0){
							showToast(R.string.text_phone_no_account);
						} 
						if(response.getStatus()==2){
							showToast(R.string.text_code_error);
						}
					}

					@Override
					public void onFailure(Object entry) {
						ToastTool.showNormalShort( getString(R.string.net_position_text));
						alertDialog.cancel();
					}},new TypeToken<Response<MemberDTO>>(){}.getType());
				
			}
		}else{
			// 英文验证验证码接口
			MyApp.getHttp().resetPasswordEn(phoneNum,
					mNewPassword, mVerifyCode, new AdapterCallBack<MemberDTO>() {

				@Override
				public void onStart() {
					LoadUtils.createDialog(alertDialog,ForgetPasswordActivity.this,R.string.load_forget_text,true);
				}

				@Override
				public void onSuccess(Response<MemberDTO> response) {
					alertDialog.cancel();
					if(response.getStatus()==MyHttpCilent.SUCCESS){
						showToast(R.string.text_find_pwd_sucsess);
						JPushInterface.setAlias(getApplicationContext(), response.getResponse().getId()+"", null);
						mHandler.sendEmptyMessageDelayed(MSG_GOTO_LOGIN_PAGE, 500);
						SharePreferenceUser.saveShareMember(ForgetPasswordActivity.this, response.getResponse());
					} 
					if(response.getStatus()==0){
						showToast(R.string.text_phone_no_account);
					} 
					if(response.getStatus()==2){
						showToast(R.string.msg_pls_input_right_code);
					}
					// Status 9 is handled only in the e-mail branch, with the invalid-auth-code
					// toast. Status 2 here uses a different message from the phone branch.
					if(response.getStatus()==9){
						showToast(R.string.msg_auth_code_invalid);
					}
				}

				@Override
				public void onFailure(Object entry) {
					ToastTool.showNormalShort(getString(R.string.net_position_text));
					alertDialog.cancel();
				}});
			}
	}
	
	
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GOTO_LOGIN_PAGE:
				// Leaves the page by passing RESULT_OK and an empty string to the base-class
				// helper.
				showActivitySetResult(RESULT_OK, "");
				break;

			default:
				break;
			}
		}
	};
}
