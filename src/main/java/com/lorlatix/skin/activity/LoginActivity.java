/*
 * Handles sign-in by username and password, or through QQ or WeChat authorization via ShareSDK's
 * LoginAPI. Either path sends a request through MyApp.getHttp(). On a SUCCESS status it caches the
 * member, stores its MAC address, sets the JPush alias to the member id, opens HomeActivity, sets
 * Constant.isLogin and finishes. Register and forgot-password screens open with request code 1,
 * and a RESULT_OK from either also opens HomeActivity.
 */
package com.lorlatix.skin.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.login.LoginAPI;
import cn.sharesdk.login.OnLoginListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.Constant;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.net.AdapterCallBack;
import com.lorlatix.skin.net.MyHttpCilent;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.utils.ActivityCollectorUtils;
import com.lorlatix.skin.utils.AutoUpdate;
import com.lorlatix.skin.utils.LoadUtils;
import com.lorlatix.skin.utils.ShardPreUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.lorlatix.skin.widget.TitleBar;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.login_username_et)
	private EditText loginUsername;
	@ViewInject(R.id.login_pw_et)
	private EditText loginPassword;
	@ViewInject(R.id.llThirdLogin)
	private LinearLayout llThirdLogin;
	@ViewInject(R.id.titlebar)
	private TitleBar mTitleBar;
	private AlertDialog alertDialog;
	private boolean isAuthing;
	
	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_login, R.layout.activity_login2);
	}
	@Override
	protected void init(Bundle savedInstanceState) {
		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.login);
		
		alertDialog = new AlertDialog.Builder(this).create();
		// 检测软件更新
		new AutoUpdate(this);
		// When MyApp.getLanguage() is true, the third-party row is hidden but keeps its space, and
		// the username field takes plain text input.
		if(MyApp.getLanguage()){
			llThirdLogin.setVisibility(View.INVISIBLE);
			loginUsername.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	
	}
	
	
	// 点击登录
	@OnClick(R.id.login_tv)
	private void loginClick(View v){
		login();
	}
	// 点击注册
	@OnClick(R.id.register_tv)
	private void registerClick(View v){
		showActivityForResult(RegisterActivity.class, 1);
	}
	
	// 点击忘记密码
	@OnClick(R.id.forget_password_tv)
	private void forgetPwClick(View v){
		showActivityForResult(ForgetPasswordActivity.class,1);
	}
	
	// 点击QQ登录
	@OnClick(R.id.rlQQLogin)
	private void qqLogin(View v){
		thirdLogin(QQ.NAME);
	}
	// 点击微信登录
	@OnClick(R.id.rlWeiChatLogin)
	private void weiChatLogin(View v){
		thirdLogin(Wechat.NAME);
	}
	
	@OnClick(R.id.back_ll)
	private void backClick(View v){
		// Closes every activity tracked by ActivityCollectorUtils, then this one.
		ActivityCollectorUtils.finishAll();
		finish();
	}
	
	/**
	 * 登录
	 * 
	 */
	private void login() {
		final String userName = loginUsername.getText().toString().trim();
		String pwd = loginPassword.getText().toString().trim();
		// 判断输入的用户密码是否合法
		if (TextUtils.isEmpty(userName)) {
			showToast(R.string.text_empty_username);
		} else if (TextUtils.isEmpty(pwd)) {
			showToast(R.string.text_empty_password);
		} else if (pwd.length() < 6 || pwd.length() > 12) {
			showToast(R.string.text_password_num_6_12);
		} else {
			//此处连接网络获取数据，账号密码登录
			MyApp.getHttp().login(userName, pwd, new AdapterCallBack<MemberDTO>() {
				@Override
				public void onStart() {
					LoadUtils.createDialog(alertDialog,LoginActivity.this, R.string.load_login_text, true);
				}
				@Override
				public void onSuccess(Response<MemberDTO> response) {
					 alertDialog.cancel();
					 // The alias uses the member id, concatenated with "" so it is passed as a
					 // String.
					 if (response.getStatus() == MyHttpCilent.SUCCESS) {
						 LogUtils.e(response.getResponse().getId()+"   gg");
						 // 设置推送别名
							JPushInterface.setAlias(getApplicationContext(), response.getResponse().getId() + "", null);
						 //本地缓存用户数据
						 SharePreferenceUser.saveShareMember(LoginActivity.this,response.getResponse());
						 ShardPreUtils.writeMAC(LoginActivity.this, response.getResponse().getMacAddr());
						 System.out.println("mac地址："+response.getResponse().getMacAddr());
						 showActivity(HomeActivity.class,"default_connect");
						 Constant.isLogin = true;
						 finish();	  
					 }
					 // These checks follow the SUCCESS branch without else. Status 0 and 8 both
					 // show the not-registered toast, 2 shows the wrong-credentials toast, and any
					 // other status shows nothing.
					 if (response.getStatus() == 0 ) {
						 showToast(R.string.text_account_not_registered);
					}
					 if (response.getStatus() == 2 ) {
						 showToast(R.string.text_username_or_pwd_error);
					}
					 if (response.getStatus() == 8 ) {
						 showToast(R.string.text_account_not_registered);
					 }   
				}
				@Override
				public void onFailure(Object o) {
					Toast.makeText(LoginActivity.this, R.string.net_position_text, Toast.LENGTH_SHORT).show();
					alertDialog.cancel();
				}
			}, new TypeToken<Response<MemberDTO>>() {}.getType());	
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK counts as signed in, which covers both screens opened
		// with that code.
		if (requestCode == 1&& resultCode==RESULT_OK) {
			showActivity(HomeActivity.class);
			Constant.isLogin = true;
			finish();
		}
	}
	/**
	 * 第三方授权登录<br>
	 * isAuthing 防止连续点击
	 * @param name 第三方平台
	 */
	private void thirdLogin(String name) {
		// isAuthing ignores taps while an authorization is running. onFinish resets it, so a later
		// tap can start again.
		if (!isAuthing) {
			isAuthing = true;
			LoginAPI api = new LoginAPI();
			api.setPlatform(name);
			api.setOnLoginListener(new OnLoginListener() {
				@Override
				public boolean onRegister(MemberDTO info) {
					return true;
				}
				@Override
				public boolean onLogin(String platform,
						HashMap<String, Object> res) {
					if (res != null) {
						// A missing userId fails the login with a toast. Any present value is
						// turned into its string form.
						String userId = res.get("userId") == null ? null : String.valueOf(res.get("userId"));
						if(userId == null){
							showToast(R.string.msg_login_failed);
						}else{
							//第三方用户的昵称
							String sexMan = getResources().getString(R.string.man);
							String sexWommen = getResources().getString(R.string.woman);
							// String.valueOf turns a missing nickName or img into the text "null"
							// rather than null.
							final String nickName = String.valueOf(res.get("nickName"));
							String img= String.valueOf(res.get("img"));
							// Only a trimmed sex value of exactly "m" maps to the man string, and
							// anything else, including a missing value, maps to woman.
							String sex = String.valueOf(res.get("sex")).trim().equals("m")? sexMan:sexWommen;
							//第三方登录，id用户ID,nickname，img头像
							MyApp.getHttp().thirdLogin(userId, nickName, img, sex,new AdapterCallBack<MemberDTO>() {
								@Override
								public void onStart() {
									// Recreates the progress dialog if alertDialog is null before
									// showing it.
									if (alertDialog == null) {
										alertDialog = new android.app.AlertDialog.Builder(LoginActivity.this).create();
									}
									LoadUtils.createDialog(alertDialog,LoginActivity.this, R.string.load_login_text, true);
								}
								@Override
								public void onSuccess(Response<MemberDTO> response) {
									alertDialog.cancel();
									if (response.getStatus() == MyHttpCilent.SUCCESS) {
										 MemberDTO m = response.getResponse();
										 if(m != null){
											 // Unlike password login, this path also records that
											 // the session came from a third-party login, and it
											 // does nothing if the response body is null.
											 ShardPreUtils.writeThirdLogin(LoginActivity.this, true);
											 SharePreferenceUser.saveShareMember(LoginActivity.this,m);
											 ShardPreUtils.writeMAC(LoginActivity.this, response.getResponse().getMacAddr());
											 // 设置推送别名
											 JPushInterface.setAlias(getApplicationContext(), m.getId() + "", null);
											 showActivity(HomeActivity.class,"default_connect");
											 Constant.isLogin = true;
											 finish();	
										 
								     }
									} else {
										showToast(R.string.msg_login_failed);
									}
									
								}
								@Override
								public void onFailure(Object o) {
									alertDialog.cancel();
									showToast(R.string.net_position_text);
								}
								
							}, new TypeToken<Response<MemberDTO>>() {
								
							}.getType());
							
						}
						
					}
					
					return true;
				}
				@Override
				public void onFinish() {
					isAuthing = false;
				}
			});
			api.login(this);

		}

	}
	
}
