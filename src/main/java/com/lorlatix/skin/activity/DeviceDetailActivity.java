/*
 * Shows one device's details, read from a ProductDTO extra, and loads its latest usage time over
 * HTTP. The connect button either disconnects this device when it is the one connected, or starts
 * a BLE scan for its MAC address. canScan, scanDevice and connectCount coordinate the scan. A
 * matching result stops the scan and calls connectDevice, and a 15-second timeout ends a scan that
 * found nothing. While a scan runs, a runnable repeating every 300 ms animates the button through
 * mHandler. The outcome arrives as broadcasts: a CONNECT for this address opens HomeActivity and
 * closes this screen.
 */
package com.lorlatix.skin.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.BluStaValue;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.net.AdapterCallBack;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.net.dto.ProductDTO;
import com.lorlatix.skin.net.dto.UsageRecordDTO;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.service.BluetoothLeService;
import com.lorlatix.skin.utils.DateUtils;
import com.lorlatix.skin.utils.LoadUtils;
import com.lorlatix.skin.utils.ShardPreUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.lorlatix.skin.utils.ToastTool;
import com.lorlatix.skin.utils.UtilsTools;
import com.lorlatix.skin.widget.TitleBar;

import java.util.ArrayList;

/**
 * 设备详情
 * 
 */
public class DeviceDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_device_name)
    private TextView deviceNameTv;
    @ViewInject(R.id.tv_imei)
    private TextView imeiTv;
    @ViewInject(R.id.tv_number)
    private TextView numberTv;
    @ViewInject(R.id.tv_last_time)
    private TextView lastTimeTv;
    @ViewInject(R.id.title_bar)
    private TitleBar mTitleBar;
    @ViewInject(R.id.btn_connect)
    private TextView btn_connect;
    @ViewInject(R.id.back_button)
    private TextView back;
    private String token = null;
    private AlertDialog alertDialog;
    private MemberDTO dto;

    private String imei;
    private String macAddress = "";
    // 是否已经扫描到设备,如果存在则不进行扫描
    private static boolean scanDevice = false;
    /**
     * These are two three-frame button sets, and onResume picks one by the stored style. Index 2
     * is the frame left showing when the animation stops or the device connects.
     */
    private int[] btnResIds1 = {R.drawable.ico_con_one,
            R.drawable.ico_con_two, R.drawable.ico_con_three};
    private int[] btnResIds2 = {R.drawable.ico_con_one2,
            R.drawable.ico_con_two2, R.drawable.ico_con_three2};
    /**
     * This is assigned in onResume; the receiver, the handler and the stop runnables index into
     * it.
     */
    private int[] resId;
    // 本地蓝牙配置和管理
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Request code sent with the system prompt that asks to turn Bluetooth on.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    private ProductDTO mProductDTO;

    @Override
    protected void setLayoutId() {
        setLayout(R.layout.activity_device_details,
                R.layout.activity_device_details2);
    }

    /**
     * Registered in init and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A CONNECT counts only when the shared deviceAddress equals this device's normalised
            // MAC; a CONNECT for another device is ignored. A DISCONNECT for any device resets the
            // label.
            if (action.equals("com.example.bluetooth.CONNECT")
                    && BluStaValue.deviceAddress.equals(macAddress)) {
                // The used count is copied into shared state before HomeActivity is opened.
                BluStaValue.degree = mProductDTO.getUsedNumber();
                Intent homeIntent = new Intent(DeviceDetailActivity.this,
                        HomeActivity.class);
                btn_connect.setText(getResources().getString(R.string.connected));
                btn_connect.setBackgroundResource(resId[2]);
                startActivity(homeIntent);
                finish();

            } else if (action.equals("com.example.bluetooth.DISCONNECT")) {

                btn_connect.setText(getResources().getString(
                        R.string.text_click_to_connect));

            }
        }

    };

    @Override
    protected void init(Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.CONNECT");
        intentFilter.addAction("com.example.bluetooth.DISCONNECT");
        registerReceiver(receiver, intentFilter);
        mTitleBar.setLeftBtnText(R.string.back);
        alertDialog = new AlertDialog.Builder(this).create();
        dto = SharePreferenceUser.readShareMember(this);
        // The token stays null when the member has none, and getUsedRecord then sends the user to
        // login instead of fetching.
        if (dto.getTokenKey() != null) {
            token = dto.getTokenKey();
        }

        // A missing or malformed extra throws inside this block. The exception is printed, and the
        // screen keeps whatever fields were set before it.
        try {
            // 获取数据
            Intent intent = getIntent();
            mTitleBar.setTitle(R.string.device_detail);
            mProductDTO = (ProductDTO) intent.getSerializableExtra("value");
            // 设置显示
            imei = mProductDTO.getImei();
            if (mProductDTO.getMacAddr() != null) {
                // Upper-cased and trimmed so that it compares equal with scan results normalised
                // the same way and with BluStaValue.deviceAddress.
                macAddress = mProductDTO.getMacAddr().toUpperCase().trim();
            } else {
                macAddress = "";
            }
            String deviceNick = mProductDTO.getDeviceNick();
            if (deviceNick != null && deviceNick.trim().length() != 0) {
                deviceNameTv.setText(deviceNick);
            } else {
                UtilsTools.getTypeAndSetText(imei, deviceNameTv);
            }
            // Shows total and remaining uses; for example, sum 10 and used 3 gives "10/7".
            numberTv.setText(mProductDTO.getSumNumber()
                    + "/"
                    + (mProductDTO.getSumNumber().intValue() - mProductDTO
                    .getUsedNumber().intValue()));

            imeiTv.setText(mProductDTO.getImei());
        } catch (Exception e) {
            e.printStackTrace();
        }
        getUsedRecord();
        // Runs 1 ms later on the main thread, and asks the user to enable Bluetooth if it is off.
        // mBluetoothAdapter is first assigned here, and scanLeDevice uses it.
        new Handler().postDelayed(new Runnable() {

            @SuppressLint("NewApi")
            @Override
            public void run() {
                // 获得蓝牙管理器，蓝牙未打开时请求打开
                final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                mBluetoothAdapter = bluetoothManager.getAdapter();

                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent,
                            REQUEST_ENABLE_BT);
                }
            }
        }, 1);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Style 1 picks the first frame set; any other value picks the second.
        if (ShardPreUtils.readTypeStyle(this) == 1) {
            resId = btnResIds1;
        } else {
            resId = btnResIds2;
        }
        // The label is rebuilt from shared connection state, so it is current when the user
        // returns from another screen.
        if (BluStaValue.deviceConnctState
                && BluStaValue.deviceAddress.equals(macAddress)) {
            btn_connect.setText(getResources().getString(R.string.connected));

        } else {
            btn_connect.setText(getResources().getString(
                    R.string.text_click_to_connect));

        }

    }

    @Override
    public void onBackPressed() {
        // The back key behaves like the title bar's left button.
        cancle(back);
    }

    @OnClick(R.id.left_button)
    private void cancle(View v) {
        finish();
    }

    @OnClick(R.id.btn_connect)
    private void connect(View v) {

        // With no product read, the use-count check is skipped and the connect or disconnect logic
        // runs as-is.
        if (mProductDTO != null) {

            // With no uses left, a new connection is refused, but this device, when connected, can
            // still be disconnected.
            if (mProductDTO.getSumNumber().intValue()
                    - mProductDTO.getUsedNumber().intValue() <= 0) {

                if (!BluStaValue.deviceConnctState || !BluStaValue.deviceAddress.equals(macAddress)) {
                    showToast(R.string.text_already_use_up);
                    return;
                }

            }

        }
        // Already connected to this device, so the tap disconnects. The disconnect is flagged in
        // shared state before the service is asked.
        if (BluStaValue.deviceConnctState
                && BluStaValue.deviceAddress.equals(macAddress)) {
            BluStaValue.disconnState = true;
            BluetoothLeService bluetoothLeService = MyApp
                    .getmBluetoothLeService();
            if (bluetoothLeService != null) {
                bluetoothLeService.disconnect();
            } else {
                bluetoothLeService = MyApp.getmBluetoothLeService();
                if (bluetoothLeService != null) {
                    BluStaValue.disconnState = true;
                    bluetoothLeService.disconnect();
                }
            }
        } else {
            // When another device is connected, disconnState is flagged before scanning for this
            // one.
            if (BluStaValue.deviceConnctState) {
                BluStaValue.disconnState = true;
            }
            // An empty MAC can never match a scan result, so no scan is started.
            if (TextUtils.isEmpty(macAddress)) {
                showToast(R.string.text_macAddress_error);
            } else {
                scanLeDevice(true);

            }
        }

    }

    /**
     * 获取使用记录
     */

    private void getUsedRecord() {
        // Without a token, shows the token-out message and opens the login screen instead of
        // requesting records.
        if (token != null) {
            MyApp.getHttp().getUsageRecode(token, imei,
                    new AdapterCallBack<ArrayList<UsageRecordDTO>>() {

                        @Override
                        public void onStart() {
                            LoadUtils.createDialog(alertDialog,
                                    DeviceDetailActivity.this,
                                    R.string.data_add_text, true);
                        }

                        @Override
                        public void onSuccess(
                                Response<ArrayList<UsageRecordDTO>> response) {
                            alertDialog.cancel();
                            ArrayList<UsageRecordDTO> list = response
                                    .getResponse();
                            // 循环获取最新的时间
                            long temp = 0l;
                            // Keeps the largest createDate. temp starts at 0, so an empty list, or
                            // one with only zero dates, leaves 0, and null is passed to the
                            // formatter.
                            for (UsageRecordDTO record : list) {
                                if (temp <= record.getCreateDate()) {
                                    temp = record.getCreateDate();
                                }

                            }
                            lastTimeTv.setText(DateUtils.TimeInMillsTrasToDateOne(
                                            temp == 0L ? null : temp, 3));
                        }

                        @Override
                        public void onFailure(Object o) {
                            ToastTool.showNormalLong(getString(R.string.net_position_text));
                            alertDialog.cancel();
                        }
                    }, new TypeToken<Response<ArrayList<UsageRecordDTO>>>() {
                    }.getType());

        } else {
            ToastTool.showNormalShort(getString(R.string.token_out));
            showActivity(LoginActivity.class);
        }

    }

    /**
     * Message code for one animation frame.
     */
    private final int MSG_CONNECTTING = 1;
    /**
     * Counts animation frames. While it is nonzero, scanLeDevice does nothing; connectDevice's
     * delayed runnable and the timeout reset it to 0.
     */
    private int connectCount = 0;

    /**
     * Each run sends one frame message and reschedules itself 300 ms later until it is removed;
     * the counter chooses the frame.
     */
    private Runnable connectRunnable = new Runnable() {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_CONNECTTING);
            mHandler.postDelayed(this, 300);
            connectCount++;
        }
    };

    /**
     * Asks the service to connect to macAddress, first initialising it through MyApp if it is
     * absent. The result is reported only through the CONNECT and DISCONNECT broadcasts.
     */
    private void connectDevice() {
        BluetoothLeService bluetoothLeService = MyApp.getmBluetoothLeService();
        if (bluetoothLeService != null) {
            bluetoothLeService.connect(macAddress);
        } else {
            MyApp.initBlueTooth();
            bluetoothLeService = MyApp.getmBluetoothLeService();
            if (bluetoothLeService != null) {
                bluetoothLeService.connect(macAddress);

            } else {
                Log.e("json", "bluetoothService为空");
            }

        }
        // After 2000 ms, whatever the connection result, stops the animation, shows the resting
        // frame and resets the counter so that a new scan can start.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                connectCount = 0;
                mHandler.removeCallbacks(connectRunnable);
                btn_connect.setBackgroundResource(resId[2]);
            }
        }, 2 * 1000);

    }

    /**
     * Fires 15 s after a scan starts and always re-enables scanning. If nothing matched, it tells
     * the user, stops the animation and the scan, and resets the counter. After a match it changes
     * nothing else.
     */
    private Runnable connTimeOutRunnable = new Runnable() {

        @Override
        public void run() {
            canScan = true;
            if (!scanDevice) {
                showToast(R.string.text_scan_no_device);
                mHandler.removeCallbacks(connectRunnable);
                btn_connect.setBackgroundResource(resId[2]);
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                connectCount = 0;
            }

        }
    };

    /**
     * Runs on the main thread. The frame is chosen by connectCount % 4: 0 gives resId[1], 1 gives
     * resId[0], 2 gives resId[1] and 3 gives resId[2]. For example, count 6 gives 2, so resId[1]
     * is shown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECTTING:
                    switch (connectCount % 4) {
                        case 0:
                            btn_connect.setBackgroundResource(resId[1]);
                            break;
                        case 1:
                            btn_connect.setBackgroundResource(resId[0]);
                            break;
                        case 2:
                            btn_connect.setBackgroundResource(resId[1]);
                            break;
                        case 3:
                            btn_connect.setBackgroundResource(resId[2]);
                            break;
                    }
                    break;
            }
        }
    };
    private boolean canScan = true;

    @SuppressLint("NewApi")
    private void scanLeDevice(final boolean enable) {
        // While the animation counter is nonzero, both start and stop requests are ignored.
        if (connectCount == 0) {
            // The canScan flag keeps a second scan from starting while one is active. The timeout, a
            // match, or the stop branch set it back to true.
            if (enable && canScan) {
                canScan = false;
                // Cleared so that the callback accepts the first match and the timeout can tell
                // whether one arrived.
                scanDevice = false;
                mBluetoothAdapter.startLeScan(this.mLeScanCallback);
                // The animation starts at once, and the timeout is scheduled for 15 s later.
                mHandler.post(connectRunnable);
                // 15秒后仍扫描不到设备则连接失败
                mHandler.postDelayed(connTimeOutRunnable, 15 * 1000);
            } else {
                // Only this stop branch checks the adapter for null.
                if (mBluetoothAdapter != null) {
                    canScan = true;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }
        }

    }

    /********************************* 蓝牙扫描回调函数 **************************************/

    @SuppressLint("NewApi")
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            // Handling moves to the UI thread, where the shared flags and the views are also used.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Several results can arrive for the same device. The scanDevice check lets
                    // only the first match stop the scan and call connectDevice.
                    if (macAddress != null
                            && !"".equals(macAddress)
                            && (macAddress.equals(device
                            .getAddress().toString().trim().toUpperCase())
                            && !scanDevice)) {
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        scanDevice = true;
                        canScan = true;
                        connectDevice();
                    }
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in init.
        unregisterReceiver(receiver);
        // Removes a pending timeout and the button animation, and ends a running scan, so none of
        // them touches the adapter or views after destroy.
        if (connTimeOutRunnable != null) {
            mHandler.removeCallbacks(connTimeOutRunnable);
        }
        mHandler.removeCallbacks(connectRunnable);
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }

    }

}
