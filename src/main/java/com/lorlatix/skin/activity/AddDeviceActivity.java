/*
 * Adds a device to the signed-in member, either from a code read in CaptureActivity or, through
 * the lose-code button, by opening AddDeviceScanResultActivity once Bluetooth is on. Results and
 * timed steps pass as message codes through the handler field. A scanned code containing '#'
 * yields its part after the last '#', which is sent with the saved token to
 * MyApp.getHttp().addDevice; a success opens DeviceDetailActivity. The token is read in init, and
 * if it stays null, adding opens LoginActivity instead. A separate LE scan path collects devices
 * whose name matches their address, and onPause stops it.
 */
package com.lorlatix.skin.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.net.AdapterCallBack;
import com.lorlatix.skin.net.MyHttpCilent;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.net.dto.ProductDTO;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.utils.CustomDialog;
import com.lorlatix.skin.utils.LoadUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.lorlatix.skin.utils.ToastTool;
import com.lorlatix.skin.widget.TitleBar;

import java.util.ArrayList;

/**
 * 添加设备界面
 * 
 */
public class AddDeviceActivity extends BaseActivity {

	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Devices seen during an LE scan whose name equals their address without colons; the scan
	 * callback skips duplicates.
	 */
	private ArrayList<BluetoothDevice> mLeDevices;
	private Handler mHandler;
	private static final int REQUEST_ENABLE_BT = 10;
	/**
	 * Products returned by getProductInfo; whether it is empty decides which extra the 15-second
	 * scan runnables pass on.
	 */
	private ArrayList<ProductDTO> mProductList;
	/**
	 * Progress dialog shown while the addDevice request is running.
	 */
	private AlertDialog alertDialog;
	/**
	 * Tips dialog from showDialogTwo; dismissDialog closes it only if it is showing.
	 */
	Dialog dialog;
	boolean flag = false;
	/**
	 * Message codes for handler; SHOW_DIALOG has no case in handleMessage and reaches default.
	 */
	private final int SHOW_DIALOG = 1;
	private final int GET_CODE_SUCC = 2;
	private final int GET_CODE_FAIL = 3;
	private final int CHANGE_ACT = 4;
	private final int SEARCH_DEVICE = 5;

	/**
	 * Product list passed in under the "value" extra; it is forwarded unchanged to
	 * AddDeviceScanResultActivity on SEARCH_DEVICE and is null if the extra is absent.
	 */
	ArrayList<ProductDTO> productDTOs;

	/* 得到令牌 */
	private String token;
	@ViewInject(R.id.titlebar)
	private TitleBar mTitleBar;
	/**
	 * True while an enabled scan runs; the inline 15-second runnable acts only while it is still
	 * true, so scanLeDevice(false) cancels that outcome.
	 */
	private boolean isAuto = false;

	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_add_device, R.layout.activity_add_device2);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.add_advice);
		mLeDevices = new ArrayList<BluetoothDevice>();
		mProductList = new ArrayList<ProductDTO>();
		// Schedules scan timeouts; message codes go through the separate handler field.
		mHandler = new Handler();
		productDTOs = (ArrayList<ProductDTO>) getIntent()
				.getSerializableExtra("value");
		alertDialog = new AlertDialog.Builder(this).create();
		// If no member is saved or reading fails, the exception is caught and token stays null, so
		// addMyDevice sends the user to LoginActivity.
		try {
			MemberDTO memberDTO = SharePreferenceUser.readShareMember(this);
			token = memberDTO.getTokenKey();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.scan_one_scan)
	private void scanOneScanClick(View v) {
		addDevice();
	}

	/*
	 * 开始搜索当前设备
	 */
	@OnClick(R.id.lose_code)
	private void loseCodeClick(View v) {
		// A 1 ms delay runs the Bluetooth check on a later pass of the main looper rather than
		// inside the click callback.
		new Handler().postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				// 点击丢失二维码开始搜索附近的设备
				final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				mBluetoothAdapter = bluetoothManager.getAdapter();
				// With Bluetooth on, go straight to the result screen; otherwise ask the system to
				// enable it and continue in onActivityResult under REQUEST_ENABLE_BT.
				if (mBluetoothAdapter.isEnabled()) {
					handler.sendEmptyMessage(SEARCH_DEVICE);
				} else {
					if (!mBluetoothAdapter.isEnabled()) { // 如果蓝牙没有开启的情况下,提示用户启用蓝牙
						Intent enableBtIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBtIntent,
								REQUEST_ENABLE_BT);
					}
				}
			}
		}, 1l);
	}

	private void showDialogTwo() {
		dismissDialog();
		// The dialog's button sets flag, stops any LE scan and closes the dialog.
		dialog = CustomDialog.tipsTwoDialog(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = true;
				scanLeDevice(false);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@OnClick(R.id.back_button)
	private void backClick(View v) {
		finish();
	}

	/**
	 * 添加一个新的设备
	 */
	private void addDevice() {
		// Request code 200 marks the scanner result that onActivityResult checks.
		showActivityForResult(CaptureActivity.class, 200);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200 && resultCode == RESULT_OK) {
			// Appending "" turns a missing result into the text "null", so the '#' check never
			// gets a null.
			String relu = data.getStringExtra("result") + "";
			if (!relu.contains("#")) {
				handler.sendEmptyMessage(GET_CODE_FAIL);
				return;
			}
			// Takes the text after the last '#': "abc#12#X9" gives "X9", and a trailing '#' gives
			// an empty code.
			int index = relu.lastIndexOf("#");
			if (index < relu.length()) {
				Message message = handler.obtainMessage();
				message.obj = relu.substring(index + 1);
				message.what = GET_CODE_SUCC;
				// After one second, handler passes the extracted code to addMyDevice.
				handler.sendMessageDelayed(message, 1000);
			}
		}
		// Any cancelled result, from the scanner or the Bluetooth prompt, posts SHOW_DIALOG after
		// 500 ms.
		if (resultCode == RESULT_CANCELED) {
			handler.sendEmptyMessageDelayed(SHOW_DIALOG, 500);
		}
		// Once the user turns Bluetooth on from the prompt, go on to the result screen as if it
		// had been on.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
			handler.sendEmptyMessage(SEARCH_DEVICE);
		}

	}

	/**
	 * 扫描或者手动输入成功后添加设备
	 * 
	 * @param imei
	 */
	private void addMyDevice(String imei) {
		if (token == null) {
			showActivity(LoginActivity.class);
		} else {
			MyApp.getHttp().addDevice(token, imei,
					new AdapterCallBack<ProductDTO>() {

						@Override
						public void onStart() {
							// The progress dialog reuses the alertDialog built in init.
							LoadUtils.createDialog(alertDialog,
									AddDeviceActivity.this,
									R.string.add_device_ing, true);
						}

						@Override
						public void onSuccess(Response<ProductDTO> response) {
							alertDialog.dismiss();
							// Status SUCCESS toasts and, one second later, opens
							// DeviceDetailActivity with the returned product; status 2 only toasts
							// that the device is already added; other statuses just close the
							// dialog.
							if (response.getStatus() == MyHttpCilent.SUCCESS) {
								showToast(R.string.text_add_device_success);
								ProductDTO dto = response.getResponse();
								Message message = handler.obtainMessage();
								message.obj = dto;
								message.what = CHANGE_ACT;
								handler.sendMessageDelayed(message, 1000);
							}
							if (response.getStatus() == 2) {
								showToast(R.string.text_another_device_added);
							}
						}

						@Override
						public void onFailure(Object msg) {
							ToastTool.showNormalShort(AddDeviceActivity.this
									.getString(R.string.net_position_text));
							// Network failure shows a toast and closes the progress dialog.
							alertDialog.cancel();
						}
					}, new TypeToken<Response<ProductDTO>>() {
					}.getType());
		}
	}

	/**
	 * Created as the activity is built on the UI thread, so it uses the main looper and its cases
	 * can show toasts and start activities.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_CODE_SUCC:
				addMyDevice((String) msg.obj);
				break;
			case GET_CODE_FAIL:
				showToast(R.string.text_2dcode_error);
				break;
			case CHANGE_ACT:
				showActivity(DeviceDetailActivity.class, (ProductDTO) msg.obj);
				break;
			case SEARCH_DEVICE:
				showActivity(AddDeviceScanResultActivity.class, productDTOs);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 扫描其他设备
	 * 
	 */
	@SuppressLint("NewApi")
	private void scanLeDevice(final boolean enable) {

		// Enabling clears both lists, starts the scan and schedules two 15-second runnables that
		// stop it and choose the next screen.
		if (enable) {
			isAuto = true;
			mLeDevices.clear();
			mProductList.clear();
			mBluetoothAdapter.startLeScan(mLeScanCallback);
			mHandler.postDelayed(mScanFinishRunnable, 15000);

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isAuto) {
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						dismissDialog();
						// Products win when any were found; with none, differing sizes mean at
						// least one device was seen, so the device list is passed; with neither, a
						// no-device toast shows.
						if (mProductList != null && mProductList.size() != 0) {
							Intent intent = new Intent(AddDeviceActivity.this,
									AddDeviceScanResultActivity.class);
							intent.putExtra("mProductList", mProductList);
							startActivity(intent);
						}
						else if (mProductList.size() != mLeDevices.size()) {
							Intent intent = new Intent(AddDeviceActivity.this,
									AddDeviceScanResultActivity.class);
							intent.putExtra("mLeDevices", mLeDevices);
							startActivity(intent);
						} else {
							showToast(R.string.text_scan_no_device);
						}
					}
				}
			}, 15000);
		} else {
			isAuto = false;
			// The adapter is set only by the lose-code click, so a pause before that skips
			// stopping the scan.
			if (mBluetoothAdapter != null) {
				dismissDialog();
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		}

	}

	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// The scan callback may arrive off the main thread, so the list is updated on the UI
			// thread where the runnables read it.
			AddDeviceActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Keeps a device only if its name, ignoring case and outer spaces, equals its
					// address without colons: address AA:BB:CC:DD:EE:FF matches name aabbccddeeff.
					if (device.getName() != null
							&& device
									.getName()
									.toUpperCase()
									.trim()
									.equals(device
											.getAddress()
											.replaceAll(":", "")
											.toUpperCase()
											.trim())) {
						if (!mLeDevices.contains(device)) {
							mLeDevices.add(device);
						}
					}
				}
			});
		}
	};

	/**
	 * Stops the scan 15 seconds after it starts and picks the next screen with the same three-way
	 * choice as the inline runnable, without checking isAuto.
	 */
	private Runnable mScanFinishRunnable = new Runnable() {
		@SuppressLint("NewApi")
		@Override
		public void run() {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			dismissDialog();
			if (mProductList != null && mProductList.size() != 0) {
				Intent intent = new Intent(AddDeviceActivity.this,
						AddDeviceScanResultActivity.class);
				intent.putExtra("mProductList", mProductList);
				startActivity(intent);
			}
			else if (mProductList.size() != mLeDevices.size()) {
				Intent intent = new Intent(AddDeviceActivity.this,
						AddDeviceScanResultActivity.class);
				intent.putExtra("mLeDevices", mLeDevices);
				startActivity(intent);
			} else {
				showToast(R.string.text_scan_no_device);
			}
		}
	};

	/**
	 * 获取MAC命令产品信息
	 * 
	 * @param macAddr
	 */
	private void getProductInfo(String macAddr) {
		MemberDTO dto = SharePreferenceUser.readShareMember(this);
		// An empty token is sent when no member data is saved.
		String token = "";
		if (dto != null) {
			token = dto.getTokenKey();
		}
		MyApp.getHttp().getSingleDeviceInfo(token, macAddr,
				new AdapterCallBack<ProductDTO>() {

					@Override
					public void onSuccess(Response<ProductDTO> response) {
						if (response.getStatus() == MyHttpCilent.SUCCESS) {
							ProductDTO dto = response.getResponse();
							if (dto != null) {
								mProductList.add(dto);
								// The first product stops the scan and opens the result screen
								// without extras; later products are only appended.
								if (mProductList.size() == 1) {
									mBluetoothAdapter
											.stopLeScan(mLeScanCallback);
									showActivity(AddDeviceScanResultActivity.class);
								}
							}
						}
					}

					@Override
					public void onFailure(Object msg) {
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops any running scan and closes the tips dialog.
		scanLeDevice(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the tips dialog if it is still showing as the activity ends.
		dismissDialog();
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
