/*
 * Settings menu whose rows open the feedback, version and more-about screens, while the back
 * button closes this screen. The logout button ends the session. It resets the effect state,
 * writes an empty device MAC, turns off the third-party login flag and clears the stored user
 * data. It then disconnects a connected Bluetooth device through the service held by MyApp and
 * marks the user as logged out. Finally it finishes every activity tracked by
 * ActivityCollectorUtils and opens LoginActivity.
 */
package com.lorlatix.skin.activity;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.BluStaValue;
import com.lorlatix.skin.Constant;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.service.BluetoothLeService;
import com.lorlatix.skin.utils.ActivityCollectorUtils;
import com.lorlatix.skin.utils.InitEffectStateUtils;
import com.lorlatix.skin.utils.ShardPreUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.lorlatix.skin.widget.TitleBar;

public class SettingEditActivity extends BaseActivity {

    @ViewInject(R.id.title_bar)
    private TitleBar mTitleBar;

    @Override
    protected void setLayoutId() {
        setLayout(R.layout.activity_setting_edit, R.layout.activity_setting_edit2);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mTitleBar.setLeftBtnText(R.string.back);
        mTitleBar.setTitle(R.string.setting);
    }

    @OnClick(R.id.back_bt)
    private void back(View view) {
        finish();
    }

    @OnClick(R.id.feedback_fl)
    private void feedback(View view){
        showActivity(FeedbackActivity.class);
    }

    @OnClick(R.id.update_fl)
    private void update(View view){
        showActivity(VersionActivity.class);
    }

    @OnClick(R.id.more_fl)
    private void moreClick(View view){
        showActivity(MoreAboutActivity.class);
    }

    @OnClick(R.id.logout_bt)
    private void logoutClick(View view){
        // All four effect values are set to 0 here, and again after the preferences are cleared.
        InitEffectStateUtils.initState(0, 0, 0, 0);
        ShardPreUtils.writeMAC(SettingEditActivity.this, "");
        ShardPreUtils.writeThirdLogin(SettingEditActivity.this, false);
        SharePreferenceUser.clearAll(SettingEditActivity.this);
        InitEffectStateUtils.initState(0, 0, 0, 0);
        BluetoothLeService bluetoothLeService;
        // Acts only while BluStaValue reports a connected device. disconnState is set to true
        // before disconnect is called. If MyApp holds no service instance, nothing is
        // disconnected.
        if (BluStaValue.deviceConnctState) {
            bluetoothLeService = MyApp.getmBluetoothLeService();
            if (bluetoothLeService != null) {
                BluStaValue.disconnState = true;
                bluetoothLeService.disconnect();
            }else{
                bluetoothLeService = MyApp.getmBluetoothLeService();
                if (bluetoothLeService != null) {
                    BluStaValue.disconnState = true;
                    bluetoothLeService.disconnect();
                }
            }
        }
        // Cleared before the second connection check, which calls disconnect again if
        // deviceConnctState is still true.
        Constant.isLogin = false;
        if (BluStaValue.deviceConnctState) {
            bluetoothLeService = MyApp.getmBluetoothLeService();
            if (bluetoothLeService != null) {
                BluStaValue.disconnState = true;
                bluetoothLeService.disconnect();
            }else{
                bluetoothLeService = MyApp.getmBluetoothLeService();
                if (bluetoothLeService != null) {
                    BluStaValue.disconnState = true;
                    bluetoothLeService.disconnect();
                }
            }
        }
        // Finishes the tracked activities first and then starts LoginActivity.
        ActivityCollectorUtils.finishAll();
        showActivity(LoginActivity.class);
    }

}
