/*
 * Shows a running treatment session whose state lives in static fields of BluStaValue and is
 * refreshed by app-wide broadcasts. init registers a receiver for the device actions, and
 * onDestroy unregisters it. The receiver relabels the pause/continue button, redraws the
 * countdown, or leaves the screen on disconnect, cancel or finish. onResume rebuilds the labels
 * and progress from the same static fields, so the screen is right even when no broadcast has
 * arrived. The stop button writes a pause or continue command to the device; for devices where
 * isNewVesion is false, it also flips isStart and sends the matching broadcast, which the receiver
 * turns into the new label.
 */
package com.lorlatix.skin.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.BluStaValue;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.net.AdapterCallBack;
import com.lorlatix.skin.net.MyHttpCilent;
import com.lorlatix.skin.net.dto.ProductDTO;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.service.BluetoothLeService;
import com.lorlatix.skin.utils.CustomDialog;
import com.lorlatix.skin.utils.InitEffectStateUtils;
import com.lorlatix.skin.widget.CircleProgress1;

/**
 * 啟動療程界面
 */
public class StartingNurseActivity extends BaseActivity {
    /**
     * Treatment-type label, set in onResume from BluStaValue.timePermission.
     */
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    /**
     * Injected from the same view id as mStopBtn; the receiver, onResume and stop relabel the
     * button through this field.
     */
    @ViewInject(R.id.stop_btn)
    private Button stop_btn;
    /**
     * Two-digit seconds and minutes fields, written only by updateProgress.
     */
    @ViewInject(R.id.second)
    private TextView mSecond;
    @ViewInject(R.id.minut)
    private TextView mMinut;
    /**
     * The circle's max is total_time and its progress is the remaining seconds, so it shrinks as
     * the countdown runs.
     */
    @ViewInject(R.id.circle_progress)
    private CircleProgress1 mCircle;

    @ViewInject(R.id.ll_back)
    private LinearLayout llBack;

    @ViewInject(R.id.stop_btn)
    private Button mStopBtn;
    /**
     * The finish dialog from showfinishDialog; it is dismissed again in setLayoutId and onDestroy
     * if still showing.
     */
    private Dialog dialog;
    /**
     * Set once the finish dialog has been shown, so a repeated FINISH broadcast never builds a
     * second dialog in this instance.
     */
    private boolean dialoghasShowed;

    @Override
    protected void setLayoutId() {
        // On the first call dialog is still null, so this only matters if the layout is set again
        // while the finish dialog is open.
        if (null != dialog) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        setLayout(R.layout.activity_starting_nurse,R.layout.activity_starting_nurse2);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // 注册广播，接受BLE传过来的数据
        IntentFilter intentFilter = new IntentFilter();
        // These action strings must match exactly what the sending side broadcasts; the
        // remaining-time action is spelled RMAINING_TIME on both ends.
        intentFilter.addAction("com.example.bluetooth.RMAINING_TIME");
        intentFilter.addAction("com.example.bluetooth.BATTERY");
        intentFilter.addAction("com.example.bluetooth.ACTION_PAUSE");
        intentFilter.addAction("com.example.bluetooth.ACTION_CANCEL");
        intentFilter.addAction("com.example.bluetooth.ACTION_CONTINUE");
        intentFilter.addAction("com.example.bluetooth.DISCONNECT");
        intentFilter.addAction("com.example.bluetooth.ACTION_CONTINUE");
        intentFilter.addAction("com.example.bluetooth.FINISH");
        intentFilter.addAction("com.example.bluetooth.ACTION_COUNT_DOWN");
        intentFilter.addAction("com.example.bluetooth.ACTION_UPDATE");
        // System adapter-state broadcasts; the receiver only logs them and changes no UI.
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        // 注册广播
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs elapsed seconds, total minus remaining.
        LogUtils.e("time" + (BluStaValue.total_time - BluStaValue.remaining_time));
        // The max must be set before updateProgress so the progress is scaled against the session
        // length.
        mCircle.setMax(BluStaValue.total_time);
        // Values 2 to 5 pick a type label; any other value leaves the label as the layout defined
        // it.
        switch (BluStaValue.timePermission) {
        case 2:
            tv_type.setText(R.string.qudou);
            break;
        case 3:
            tv_type.setText(R.string.danban);
            break;
        case 4:
            tv_type.setText(R.string.xiaowen);
            break;
        case 5:
            tv_type.setText(R.string.liangfu);
            break;
        default:
            break;
        }

        // The button shows the action a press will take: "pause" while running, "continue" while
        // paused; outside 1..6, such as the -1 set by reduce, the text is left alone.
        if (BluStaValue.timePermission > 0 && BluStaValue.timePermission <= 6) {
            if (BluStaValue.isStart) {
                stop_btn.setText(R.string.pause);
            } else {
                stop_btn.setText(R.string.continue_text);
            }
        }
        updateProgress(BluStaValue.remaining_time);
    }

    // 接受广播，修改UI
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Disconnect and cancel both send the user to HomeActivity and close this screen, so
            // the session view never outlives the link.
            if (action.equals("com.example.bluetooth.DISCONNECT") || action.equals("com.example.bluetooth.ACTION_CANCEL")) {// 退出连接，回到首页
                showActivity(HomeActivity.class);
                finish();
            } else if (action.equals("com.example.bluetooth.ACTION_PAUSE")) {// 暂停
                if (BluStaValue.isStart) {
                    stop_btn.setText(R.string.pause);
                } else {
                    stop_btn.setText(R.string.continue_text);
                }
            } else if (action.equals("com.example.bluetooth.ACTION_CONTINUE")) {// 继续
                if (BluStaValue.isStart) {
                    stop_btn.setText(R.string.pause);
                } else {
                    stop_btn.setText(R.string.continue_text);
                }
            } else if ("com.example.bluetooth.FINISH".equals(action)) {// 如果治疗顺利结束
                // Resets the effect state with zeros before the screen closes or the dialog
                // appears.
                InitEffectStateUtils.initState(0, 0, 0, 0);
                // When getLanguage returns true the screen just closes; otherwise the finish
                // dialog offers the next step.
                if (MyApp.getLanguage()) {
                    finish();
                } else {
                    showfinishDialog();
                }
            } else if ("com.example.bluetooth.RMAINING_TIME".equals(action) || action.equals("com.example.bluetooth.ACTION_COUNT_DOWN")) {// 剩余时间通过广播传递
                // The remaining seconds are read from BluStaValue, not from the intent; the
                // broadcast only signals that the value changed.
                updateProgress(BluStaValue.remaining_time);
                if (!BluStaValue.isNewVesion) {
                }
            } else if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                // The value is read with ERROR as the default; only the four adapter states below
                // are logged, and any other value does nothing.
                int connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (connectionState) {
                case BluetoothAdapter.STATE_OFF:
                    LogUtils.e("蓝牙关闭");
                    break;
                case BluetoothAdapter.STATE_ON:
                    LogUtils.e("蓝牙开启");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    LogUtils.e("蓝牙turning关闭");
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    LogUtils.e("蓝牙turning开启");
                    break;
                }
            }
        }
    };

    /**
     * Leaves the screen without sending any command, so the device session keeps running.
     */
    @OnClick(R.id.ll_back)
    private void back(View v) {
        finish();
    }

    /**
     * 按键事件
     * 
     * @param v
     */
    @OnClick(R.id.stop_btn)
    private void stop(View v) {
        // For devices where isNewVesion is true, isStart is not changed here, so the label only
        // updates when a pause/continue broadcast arrives or onResume runs.
        if (BluStaValue.isStart) {
            if (!BluStaValue.isNewVesion) {
                BluStaValue.isStart = false;
                Intent intent = new Intent("com.example.bluetooth.ACTION_PAUSE");
                sendBroadcast(intent);
            }
            // With no BLE service, nothing is written and the press has no effect on the device.
            BluetoothLeService service = MyApp.getmBluetoothLeService();
            if (service != null) {
                // Every command in this class goes to the same service/characteristic pair,
                // fff0/fff4; only the byte payload differs.
                service.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff4-0000-1000-8000-00805f9b34fb",
                        BluStaValue.pasByte);
            }
        } else {
            if (!BluStaValue.isNewVesion) {
                BluStaValue.isStart = true;
                Intent intent = new Intent("com.example.bluetooth.ACTION_CONTINUE");
                sendBroadcast(intent);
            }
            BluetoothLeService service = MyApp.getmBluetoothLeService();
            if (service != null) {
                service.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff4-0000-1000-8000-00805f9b34fb",
                        BluStaValue.continueByte);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更新进度
     */
    private void updateProgress(int remaining) {
        mCircle.setProgress(remaining);
        int minute = remaining / 60;
        int second = remaining % 60;
        if (minute < 10) {
            mMinut.setText("0" + minute);
        } else {
            mMinut.setText(minute + "");
        }
        if (second < 10) {
            mSecond.setText("0" + second);
        } else {
            mSecond.setText(second + "");
        }
    }

    /**
     * Reports the use with addUseNum. On a non-success status it clears isReduce. After any
     * response it starts a thread that sends the undo bytes.
     */
    private void addUse() {
        MyApp.getHttp().addUseNum(BluStaValue.id, BluStaValue.deviceAddress, BluStaValue.random,
                new AdapterCallBack<ProductDTO>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(Response<ProductDTO> response) {
                        super.onSuccess(response);
                        if (response.getStatus() == MyHttpCilent.SUCCESS) {
                            LogUtils.e("次数减少成功");
                        } else {
                            BluStaValue.isReduce = false;
                            LogUtils.e("次数减少失败");
                        }
                        // Cleared before the thread starts so the loop runs; if anything sets
                        // isResquest to true, the loop stops before its next write.
                        BluStaValue.isResquest = false;
                        // Runs off the callback thread because it sleeps between tries.
                        new Thread() {
                            public void run() {
                                try {
                                    BluetoothLeService mBluetoothLeService = MyApp.getmBluetoothLeService();
                                    int index = 0;
                                    // Tries at most three times, one second apart.
                                    while (!BluStaValue.isResquest && index < 3) {
                                        // If the service is missing, BLE is initialised and the
                                        // service fetched again; if it is still null, this pass
                                        // writes nothing but still counts as one of the three.
                                        if (mBluetoothLeService == null) {
                                            MyApp.initBlueTooth();
                                            mBluetoothLeService = MyApp.getmBluetoothLeService();
                                            if (mBluetoothLeService != null) {
                                                mBluetoothLeService.writeCharacteristic(
                                                        "0000fff0-0000-1000-8000-00805f9b34fb",
                                                        "0000fff4-0000-1000-8000-00805f9b34fb", BluStaValue.undo);
                                                // The effect state is zeroed after each successful
                                                // write.
                                                InitEffectStateUtils.initState(0, 0, 0, 0);
                                            }
                                        } else {
                                            mBluetoothLeService.writeCharacteristic(
                                                    "0000fff0-0000-1000-8000-00805f9b34fb",
                                                    "0000fff4-0000-1000-8000-00805f9b34fb", BluStaValue.undo);
                                            InitEffectStateUtils.initState(0, 0, 0, 0);
                                        }
                                        index++;
                                        // An interrupt during the sleep ends the loop through the
                                        // catch below.
                                        Thread.sleep(1000);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }

                    // On a failed request, no undo is sent and isResquest is left as it was.
                    @Override
                    public void onFailure(Object t) {
                        super.onFailure(t);
                    }
                });
    }

    /**
     * 次数减一
     */
    private void reduce() {
        MyApp.getHttp().reduceUseNum(BluStaValue.id, BluStaValue.deviceAddress, BluStaValue.random,
                new AdapterCallBack<ProductDTO>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(Response<ProductDTO> response) {
                        super.onSuccess(response);
                        if (response.getStatus() == MyHttpCilent.SUCCESS) {
                            LogUtils.e("次数减少成功");
                        } else {
                            LogUtils.e("次数减少失败");
                        }
                        BluStaValue.isResquest = false;
                        // With -1, onResume skips both the type label and the button label.
                        BluStaValue.timePermission = -1;
                        new Thread() {
                            public void run() {
                                try {
                                    BluetoothLeService mBluetoothLeService = MyApp.getmBluetoothLeService();
                                    int index = 0;
                                    while (!BluStaValue.isResquest && index < 3) {
                                        if (mBluetoothLeService == null) {
                                            MyApp.initBlueTooth();
                                            mBluetoothLeService = MyApp.getmBluetoothLeService();
                                            if (mBluetoothLeService != null) {
                                                mBluetoothLeService.writeCharacteristic(
                                                        "0000fff0-0000-1000-8000-00805f9b34fb",
                                                        "0000fff4-0000-1000-8000-00805f9b34fb", BluStaValue.undo);
                                                InitEffectStateUtils.initState(0, 0, 0, 0);
                                            }
                                        } else {
                                            mBluetoothLeService.writeCharacteristic(
                                                    "0000fff0-0000-1000-8000-00805f9b34fb",
                                                    "0000fff4-0000-1000-8000-00805f9b34fb", BluStaValue.undo);
                                            InitEffectStateUtils.initState(0, 0, 0, 0);
                                        }
                                        index++;
                                        Thread.sleep(1000);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }

                    @Override
                    public void onFailure(Object t) {
                        super.onFailure(t);
                    }
                });
    }

    /**
     * The first listener leads to HomeActivity and the second to ShareToPlatformActivity; both
     * dismiss the dialog first so its window is gone before finish.
     */
    private void showfinishDialog() {
        if (!dialoghasShowed) {
            if (dialog == null || !dialog.isShowing()) {
                dialog = CustomDialog.tipsThreeDialog(this, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        showActivity(HomeActivity.class);
                        finish();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        showActivity(ShareToPlatformActivity.class);
                        finish();
                    }
                });
                dialog.show();

                // Set only after show, so the guard above blocks any later FINISH broadcast.
                dialoghasShowed = true;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the registration in init; without it the receiver would keep a reference to
        // the destroyed activity.
        unregisterReceiver(receiver);
        // Dismissing here prevents a leaked-window error when the activity dies with the dialog
        // open.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
