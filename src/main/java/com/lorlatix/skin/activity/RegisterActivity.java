/*
 * Registers a new account. By default it uses a phone number and an SMS code. When
 * MyApp.getLanguage() is true it uses an email address and an emailed code instead. init prepares
 * one shared progress dialog, preselects both checkboxes and starts a Baidu location client, whose
 * first reported address is kept in address for the phone registration request. The user first
 * asks for a code, and getCode validates the input before calling getPhoneAuthCode or
 * getEmailAuthCode. Confirm then runs register, which checks every field in a fixed order and
 * posts to the matching endpoint. On success the member is saved, and 500 ms later mHandler hands
 * RESULT_OK back to the caller.
 */
package com.lorlatix.skin.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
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

public class RegisterActivity extends BaseActivity {

    @ViewInject(R.id.register_phone_et)
    private EditText phone;
    @ViewInject(R.id.register_verify_code_et)
    private EditText verifyCode;
    @ViewInject(R.id.register_pw_et)
    private EditText password;
    @ViewInject(R.id.register_send_code_bt)
    private Button sendCodeBt;
    @ViewInject(R.id.user_agreement_check_iv)
    private ImageView userAgreementCheck;
    @ViewInject(R.id.send_news_check_iv)
    private ImageView sendNewsCheck;
    @ViewInject(R.id.titlebar)
    private TitleBar mTitleBar;
    /**
     * Sent as the news opt-in flag and kept as "1" or "0" in step with sendNewsCheck. init
     * preselects that box, so the initial "1" matches the checked state.
     */
    String isSendMsg = "1";
    /**
     * One dialog is reused by every request: each onStart loads it through LoadUtils.createDialog,
     * and each onSuccess or onFailure cancels it.
     */
    private AlertDialog alertDialog;
    /**
     * Holds the address from the first non-null location fix. It stays null until
     * onReceiveLocation runs, and in that case register sends null.
     */
    String address;
    /**
     * Assigned in initLocation and then used by the listener and by onDestroy, so init must have
     * run before either of them.
     */
    private LocationClient mLocationClient = null;

    @Override
    protected void setLayoutId() {
        setLayout(R.layout.activity_register, R.layout.activity_register2);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mTitleBar.setLeftBtnText(R.string.back);
        mTitleBar.setTitle(R.string.register);
        // Built once here so that every request callback below shows and cancels the same
        // instance.
        alertDialog = new AlertDialog.Builder(RegisterActivity.this).create();
        userAgreementCheck.setSelected(true);
        sendNewsCheck.setSelected(true);
        initLocation();
        // In the getLanguage-true mode the identifier is an email address, so the field switches
        // to plain text input.
        if (MyApp.getLanguage()) {
            phone.setInputType(InputType.TYPE_CLASS_TEXT);  // 允许输入字母
        }
    }

    @OnFocusChange(R.id.register_phone_et)
    private void phoneFocus(View v, boolean hasFocus) {
        // Runs only when the field loses focus and only in phone mode. An empty field has length
        // 0, so it gets the 11-digit warning. Nothing is blocked here, because register repeats
        // these checks.
        String phoneNumber = phone.getText().toString().trim();
        if (!hasFocus) {
            if (!MyApp.getLanguage()){
                if (phoneNumber.length() != 11) {
                    showToast(R.string.text_phone_num11);
                } else if (!UtilsTools.isMobileNO(phoneNumber)) {
                    showToast(R.string.text_phone_format_error);
                }
            }
        }
    }

    @OnClick(R.id.register_send_code_bt)
    private void sendCodeClick(View view) {
        getCode();
    }

    @OnClick(R.id.user_agreement_tv)
    private void userAgreementClick(View view) {
        showActivity(UserAgreementActivity.class);
    }

    @OnClick(R.id.user_agreement_check_iv)
    private void userAgreementCheckClick(View view) {
        // Flips the agreement box; register refuses to submit while the box is unselected.
        if (userAgreementCheck.isSelected()) {
            userAgreementCheck.setSelected(false);
        } else {
            userAgreementCheck.setSelected(true);
        }

    }

    @OnClick(R.id.send_news_check_iv)
    private void sendNewsCheckClick(View view) {
        // Flips the news box and keeps isSendMsg matched to it, so unchecking it gives "0" and
        // checking it again gives "1".
        if (sendNewsCheck.isSelected()) {
            sendNewsCheck.setSelected(false);
            isSendMsg = "0";
        } else {
            sendNewsCheck.setSelected(true);
            isSendMsg = "1";
        }
    }

    @OnClick(R.id.register_sure_bt)
    private void sureClick(View view) {
        register();
    }

    @OnClick(R.id.back_bt)
    private void backClick(View view) {
        finish();
    }

    /**
     * 判断手机号码输入是否正确
     */
    private void getCode() {
        // Empty input is rejected in both modes. Phone mode then needs exactly 11 characters and a
        // UtilsTools.isMobileNO match, while email mode only needs UtilsTools.isEmailAddress. For
        // example, a 10-digit number stops at the length toast and never reaches the server.
        String phoneNumber = phone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(R.string.text_pls_input_phone);
        } else {
            boolean english = MyApp.getLanguage();
            if (!english){
                // 手机号码不是11位
                if (phoneNumber.length() != 11) {
                    showToast(R.string.text_phone_num11);
                }
                else if (!UtilsTools.isMobileNO(phoneNumber)) {
                    showToast(R.string.text_phone_format_error);
                } else {
                    getPhoneAuthCode(phoneNumber);
                }
            }else{
                if (!UtilsTools.isEmailAddress(phoneNumber)){
                    showToast(R.string.msg_mail_address_error);
                }else{
                    getEmailAuthCode(phoneNumber);
                }
            }
        }
    }

    /**
     * 获取中文验证码
     */
    private void getPhoneAuthCode(String phoneNumber){
        // Requests an SMS code. The dialog stays up from onStart until either callback, and the
        // TypeToken makes the client parse the body as Response<GetCodeDto>.
        MyApp.getHttp().getVerificationCode(phoneNumber,
                new AdapterCallBack<GetCodeDto>() {

                    @Override
                    public void onStart() {
                        LoadUtils.createDialog(alertDialog, RegisterActivity.this,
                                R.string.load_getcode_text, true);
                    }

                    @Override
                    public void onSuccess(
                            Response<GetCodeDto> response) {
                        alertDialog.cancel();
                        try {
                            GetCodeDto getCodeDto = response
                                    .getResponse();
                            // Only MyHttpCilent.SUCCESS hands the send button to a new
                            // MyCountTimer and starts it. Any other status only toasts a failure.
                            if (response.getStatus() == MyHttpCilent.SUCCESS) {
                                MyCountTimer timer = new MyCountTimer(
                                        sendCodeBt, RegisterActivity.this);
                                timer.start();
                                showToast(R.string.text_get_code_success);
                            } else {
                                showToast(R.string.text_get_code_failed);
                            }
                            // Runs after the toast, so if the payload is null the
                            // NullPointerException is caught below and the user still sees the
                            // status message.
                            LogUtils.e(getCodeDto.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object obj) {
                        // Network-level failure: shows the network error text and dismisses the
                        // dialog.
                        ToastTool.showNormalShort(getString(R.string.net_position_text));
                        alertDialog.cancel();
                    }
                }, new TypeToken<Response<GetCodeDto>>() {
                }.getType());
    }

    private void getEmailAuthCode(String emailAddr){
        // Email counterpart of getPhoneAuthCode, with the same dialog, countdown and status
        // handling; no TypeToken is passed on this call.
        MyApp.getHttp().getAuthCodeEn(emailAddr, new AdapterCallBack<GetCodeDto>() {
            @Override
            public void onStart() {
                LoadUtils.createDialog(alertDialog, RegisterActivity.this,
                        R.string.load_getcode_text, true);
            }

            @Override
            public void onSuccess(Response<GetCodeDto> response) {
                alertDialog.cancel();
                try {
                    GetCodeDto getCodeDto = response.getResponse();
                    if (response.getStatus() == MyHttpCilent.SUCCESS) {
                        MyCountTimer timer = new MyCountTimer(
                                sendCodeBt, RegisterActivity.this);
                        timer.start();
                        showToast(R.string.text_get_code_success);
                    } else {
                        showToast(R.string.text_get_code_failed);
                    }
                    LogUtils.e(getCodeDto.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object o) {
                // Lets the base AdapterCallBack run its failure handling before this screen shows
                // its toast and dismisses the dialog.
                super.onFailure(o);
                ToastTool.showNormalShort(getString(R.string.net_position_text));
                alertDialog.cancel();
            }
        });
    }

    private void register() {
        // Checks stop at the first failure, in this order: identifier present, email format in
        // email mode, code, password, then in phone mode length 11 and mobile format, then
        // password length, then the agreement box. A request is sent only when every check passes.
        final String tel = phone.getText().toString().trim();
        String code = verifyCode.getText().toString().trim();
        String password = this.password.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            showToast(R.string.text_pls_input_phone);
        }else{
            boolean english = MyApp.getLanguage();
            if (english && !UtilsTools.isEmailAddress(tel)){
                showToast(R.string.msg_mail_address_error);
            }else if (code.isEmpty()) {
                showToast(R.string.text_code_empty);
            } else if (password.isEmpty()) {
                showToast(R.string.text_password_empty);
            } else if (!english && tel.length() != 11) {
                showToast(R.string.text_phone_num11);
            } else if (!english && !UtilsTools.isMobileNO(tel)) {
                showToast(R.string.text_phone_format_error);
            } else if (password.length() < 6 || password.length() > 12) {
                showToast(R.string.text_password_num_6_12);
            } else if (!userAgreementCheck.isSelected()) {
                showToast(R.string.text_agree_deal);
            } else {
                // Phone mode passes the number in two argument positions, an empty string in
                // another, and the location address. Email mode sends only the identifier,
                // password, code and opt-in flag.
                if (!MyApp.getLanguage()){
                    MyApp.getHttp().register(code, "", tel, tel, password,
                            address, isSendMsg,
                            new AdapterCallBack<MemberDTO>() {
                                @Override
                                public void onStart() {
                                    LoadUtils.createDialog(alertDialog,
                                            RegisterActivity.this,
                                            R.string.load_register_text, true);
                                }

                                @Override
                                public void onSuccess(
                                        Response<MemberDTO> response) {
                                    alertDialog.cancel();
                                    // On SUCCESS the JPush alias becomes the member id as a
                                    // string, for example id 42 gives "42". The return message is
                                    // then queued for 500 ms later, and the member is stored
                                    // through SharePreferenceUser.
                                    if (response.getStatus() == MyHttpCilent.SUCCESS) {
                                        JPushInterface.setAlias(
                                                getApplicationContext(),
                                                "" + response.getResponse()
                                                        .getId(), null);
                                        showToast(R.string.msg_register_success);
                                        mHandler.sendEmptyMessageDelayed(
                                                MSG_GOTO_LOGIN_PAGE, 500);
                                        SharePreferenceUser.saveShareMember(
                                                RegisterActivity.this,
                                                response.getResponse());
                                    } else if (response.getStatus() == MyHttpCilent.EXISTED) {
                                        // EXISTED means the account is already registered. In
                                        // phone mode every other non-success status is reported as
                                        // a wrong code.
                                        showToast(R.string.msg_phone_already_exist);
                                    } else {
                                        showToast(R.string.msg_pls_input_right_code);
                                    }
                                }

                                @Override
                                public void onFailure(Object o) {
                                    ToastTool.showNormalShort(getString(R.string.net_position_text));
                                    alertDialog.cancel();
                                }
                            }, new TypeToken<Response<MemberDTO>>() {
                            }.getType());
                }else{
                    MyApp.getHttp().registerEn(tel, password, code, isSendMsg, new AdapterCallBack<MemberDTO>() {
                        @Override
                        public void onStart() {
                            LoadUtils.createDialog(alertDialog,
                                    RegisterActivity.this,
                                    R.string.load_register_text, true);
                        }

                        @Override
                        public void onSuccess(Response<MemberDTO> response) {
                            alertDialog.cancel();
                            if (response.getStatus() == MyHttpCilent.SUCCESS) {
                                JPushInterface.setAlias(
                                        getApplicationContext(),
                                        "" + response.getResponse()
                                                .getId(), null);
                                showToast(R.string.msg_register_success);
                                mHandler.sendEmptyMessageDelayed(
                                        MSG_GOTO_LOGIN_PAGE, 500);
                                SharePreferenceUser.saveShareMember(
                                        RegisterActivity.this,
                                        response.getResponse());
                            } else if (response.getStatus() == MyHttpCilent.EXISTED) {
                                showToast(R.string.msg_phone_already_exist);
                            } else if (response.getStatus() == 2){
                                showToast(R.string.msg_pls_input_right_code);
                            } else if (response.getStatus() == 9){
                                showToast(R.string.msg_auth_code_invalid);
                            }
                        }

                        @Override
                        public void onFailure(Object o) {
                            ToastTool.showNormalShort(getString(R.string.net_position_text));
                            alertDialog.cancel();
                        }
                    });
                }
            }
        }
    }

    /**
     * The only message id that mHandler handles. It is posted 500 ms after the registration
     * success toast.
     */
    private final int MSG_GOTO_LOGIN_PAGE = 1;

    /**
     * Created during construction on the main thread, so it handles messages there. On
     * MSG_GOTO_LOGIN_PAGE it passes RESULT_OK and an empty string to showActivitySetResult.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GOTO_LOGIN_PAGE:

                    showActivitySetResult(RESULT_OK, "");
                    break;
            }
        }

    };

    /**
     * 初始化定位信息
     */
    private void initLocation() {

        // myListener is registered before start, so the client never delivers a fix without a
        // listener attached.
        mLocationClient = new LocationClient(getApplicationContext());
        // 声明LocationClient类
        mLocationClient.registerLocationListener(myListener);
        // 注册监听函数

        LocationClientOption option = new LocationClientOption();
        /**
         * 设置返回定位结果是百度经纬度
         */
        option.setCoorType("bd09ll");
        /**
         * 设置发起定位请求的时间间隔，单位为ms
         */
        option.setScanSpan(5000);
        /**
         * 设置是否使用gps
         */
        option.setOpenGps(true);
        /**
         * 返回定位结果：地址和位置描述所有结果
         */
        option.setAddrType("all");
        // With a 5000 ms scan span the client keeps requesting fixes until the listener stops it
        // after the first non-null result.
        mLocationClient.setLocOption(option);
        // 设置locationClientOption
        mLocationClient.start();

        // This extra request runs only when the client does not report itself as started after
        // start.
        if (mLocationClient != null && !mLocationClient.isStarted())
            mLocationClient.requestLocation();

    }

    /**
     * 根据int类型的errorcode返回相应的定位描述
     */
    public static String getErrorString(int errorCode) {
        // 定位类型
        // 定位成功
        if (errorCode == 61) {
            // The value comes from BDLocation.getLocType. Explicit codes are tested first: 61,
            // then 62 to 68 except 64, then 161.
            return "GPS定位结果";
        }
        // 定位失败
        if (errorCode == 62) {
            return "扫描整合定位依据失败。此时定位结果无效。";
        } else if (errorCode == 63) {
            return "网络异常，没有成功向服务器发起请求。此时定位结果无效。";
        } else if (errorCode == 65) {
            return "定位缓存的结果。";
        } else if (errorCode == 66) {
            return "离线定位结果。通过requestOfflineLocaiton调用时对应的返回结果";
        } else if (errorCode == 67) {
            return "离线定位失败。通过requestOfflineLocaiton调用时对应的返回结果";
        } else if (errorCode == 68) {
            return "网络连接失败时，查找本地离线定位时对应的返回结果";
        } else {
            if (errorCode == 161) {
                return "表示网络定位结果";
            } else if (errorCode < 162 || errorCode > 167) {
                return "其它错误";
            } else {
                return "服务端定位失败。";
            }
        }
    }

    /**
     * 实现实位回调监听
     */
    public BDLocationListener myListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Receive Location
            if (location != null) {

                // Keeps the address from the first non-null fix. stop below then ends the periodic
                // requests, so later fixes do not overwrite it.
                address = location.getAddrStr();
                int errorCode = location.getLocType();
                getErrorString(errorCode);
                mLocationClient.stop();


            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the listener that initLocation registered and stops the client.
        super.onDestroy();

        // 退出时销毁定位
        mLocationClient.unRegisterLocationListener(myListener);
        // Also runs when the listener has already stopped the client after the first fix.
        mLocationClient.stop();
    }

}
