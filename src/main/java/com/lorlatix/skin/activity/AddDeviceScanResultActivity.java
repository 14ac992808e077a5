/*
 * Scans for Bluetooth LE devices whose advertised name equals their own MAC address without
 * colons, and lists them with a name and an add button. The scan starts when the screen opens and
 * stops after 15 seconds; the title's right button restarts it. Each device is added to mLeDevices
 * and gets a row in mList at the same position, which getView relies on. A row's name comes from
 * the owned products passed in the "value" extra, or from a server lookup that fills in the row
 * later. Tapping add sends the MAC to the server, and on success the device detail screen opens
 * one second later.
 */
package com.lorlatix.skin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.Constant;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.net.AdapterCallBack;
import com.lorlatix.skin.net.MyHttpCilent;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.net.dto.ProductDTO;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.utils.LoadUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.lorlatix.skin.utils.ToastTool;
import com.lorlatix.skin.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: AddDeviceScanResultActivity
 * @Description: 添加dsm扫描结果显示界面
 */
public class AddDeviceScanResultActivity extends BaseActivity {

	@ViewInject(R.id.titlebar)
	private TitleBar mTitleBar;

	@ViewInject(R.id.bluetooth_search_devcie_list_lv)
	private ListView deviceList;

	private MyBluetoothAdapter mAdapter = new MyBluetoothAdapter();

	/**
	 * Devices found in the current scan, in the order they were found; row i of the list shows
	 * mLeDevices.get(i).
	 */
	private ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();

	/**
	 * One single-entry map per row, keyed by the uppercase MAC, holding the display name; the
	 * value is empty until a name is known.
	 */
	private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();

	/**
	 * True while a scan is running or about to start; restartScan ignores taps while it is true.
	 */
	private boolean scanning = true;

	private final int REQUEST_ENABLE_BT = 10;

	/**
	 * Uppercase MACs already bound to the user, from owned products or a successful add; it drives
	 * the "added" label and blocks a second add. A known device appends again on every report, so
	 * repeats can occur, but only contains() reads the list.
	 */
	private ArrayList<String> mAddedList;
	/**
	 * The "searching" footer; each scan inflates and adds a new one, which is the one the timeout
	 * removes.
	 */
	private LinearLayout mFootView;

	/**
	 * A single dialog, reused as the progress dialog for every add request.
	 */
	private AlertDialog alertDialog;

	private final int MSG_SHOW_DEVICE_DETAILS = 1;

	private final int MSG_NO_DEVICE_FIND = 2;

	/**
	 * Created in init on the UI thread; it also runs the delayed scan start and the 15-second
	 * timeout.
	 */
	private Handler mHandler;

	/**
	 * Products the user already owns, from the "value" extra; this may be null.
	 */
	ArrayList<ProductDTO> productDTOs;

	/** 搜索dsm设备的扫描结果的回调 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
			byte[] scanRecord) {
			// Posted to the UI thread, so the lists and the adapter change on the same thread that
			// draws the list.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only devices named after their own MAC pass. For example, address
					// AA:BB:CC:11:22:33 with name aabbcc112233 is kept, while a null name or any
					// other name is ignored.
					if ((device.getName() != null)
						&& device
							.getName()
							.toUpperCase()
							.trim()
							.equals(device.getAddress().replaceAll(":", "")
								.toUpperCase().trim())) {
						// 添加dsm的mac地址到添加列表做判断，在mudule是否已添加
						ProductDTO product = null;
						// Matches owned products by MAC, ignoring case; a match marks the device
						// added and supplies its name, and if several match, the last one wins.
						if (productDTOs != null) {
							for (ProductDTO dto : productDTOs) {
								if (dto.getMacAddr().toUpperCase()
									.equals(device.getAddress().toUpperCase())) {
									mAddedList.add(dto.getMacAddr().toUpperCase());
									product = dto;
								}
							}
						}

						// A device is reported many times during a scan; BluetoothDevice equality
						// by address keeps one row per device, and both lists grow together.
						if (!mLeDevices.contains(device)) {
							mLeDevices.add(device);
							// Known product: the name comes from setNickName now. Otherwise an
							// empty-named row is added and getProductInfo's reply fills it in.
							if (product != null) {
								HashMap<String, String> map = setNickName(product,
									device.getAddress().toUpperCase());
								mList.add(map);
								mAdapter.notifyDataSetChanged();
							} else {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put(device.getAddress().toUpperCase(), "");
								mList.add(map);
								mAdapter.notifyDataSetChanged();
								getProductInfo(device.getAddress().toUpperCase());
							}
						}
					}
				}
			});

		}
	};
	private BluetoothAdapter mBluetoothAdapter;

	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_add_device_scan_result,
			R.layout.activity_add_device_scan_result2);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.scan_device_succ);

		// Created once and shown by LoadUtils for each add request.
		alertDialog = new AlertDialog.Builder(this).create();
		productDTOs = (ArrayList<ProductDTO>) getIntent()
			.getSerializableExtra("value");
		// Handles two messages: MSG_NO_DEVICE_FIND shows a toast, and MSG_SHOW_DEVICE_DETAILS
		// opens the detail screen with the ProductDTO in msg.obj.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_NO_DEVICE_FIND:
						showToast(R.string.text_scan_no_device);
						break;
					case MSG_SHOW_DEVICE_DETAILS:
						showActivity(DeviceDetailActivity.class,
							(ProductDTO) msg.obj);
						break;
				}
			}
		};
		// Created before the scan starts, because the scan callback appends to it.
		mAddedList = new ArrayList<String>();

		deviceList.setAdapter(mAdapter);
		mFootView = (LinearLayout) LayoutInflater.from(this).inflate(
			R.layout.item_searching_device_foot, null);

		// Scanning begins as soon as the screen opens.
		scanDevice(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the scan and drops the pending 15-second timeout, so neither runs against the
		// destroyed screen.
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		mHandler.removeCallbacks(mScanFinishedRunnable);
	}

	@OnClick(R.id.title_right_btn)
	private void restartScan(View v) {
		// A restart is allowed only when no scan is running.
		if (!scanning) {
			scanDevice(true);
		}
	}

	/**
	 * @description 获取蓝牙连接的适配器
	 */
	private void scanDevice(boolean flag) {
		// A true flag starts the enable-or-scan path; a false flag only stops a running scan.
		if (flag) {
			// Posted with a 1 ms delay, so the adapter lookup runs on a later loop pass, after
			// init has returned.
			mHandler.postDelayed(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
					mBluetoothAdapter = bluetoothManager.getAdapter();

					// If Bluetooth is off, the system prompt asks to turn it on, and
					// onActivityResult starts the scan on RESULT_OK.
					if (!mBluetoothAdapter.isEnabled()) {
						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableBtIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivityForResult(enableBtIntent,
								REQUEST_ENABLE_BT);
						}
					} else {
						startScanDevice();
					}
				}
			}, 1);

		} else {
			if (mBluetoothAdapter != null) {
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		}
	}

	/**
	 * @Title: startScanDevice
	 * @Description: (开启蓝牙扫描)
	 */
	private void startScanDevice() {
		// Stops any earlier scan and timeout first, so a restart never leaves two scans running or
		// an old timeout ending the new scan early.
		scanning = true;
		mTitleBar.setRightBtnText(R.string.scan_starting);
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		mHandler.removeCallbacks(mScanFinishedRunnable);

		// Both lists are cleared together, so positions stay paired from the first new row on.
		mLeDevices.clear();
		mList.clear();
		mFootView = (LinearLayout) LayoutInflater.from(this).inflate(
			R.layout.item_searching_device_foot, null);
		deviceList.addFooterView(mFootView);

		mBluetoothAdapter.startLeScan(mLeScanCallback);
		// The scan ends after 15 × 1000 = 15000 ms.
		mHandler.postDelayed(mScanFinishedRunnable, 15 * 1000);// 15秒停止扫描
	}

	private Runnable mScanFinishedRunnable = new Runnable() {

		@Override
		public void run() {
			// Ends the scan, switches the button to restart and removes the footer. If no row was
			// found, it shows the "no device" toast through the handler.
			scanning = false;
			mTitleBar.setRightBtnText(R.string.scan_restart);
			deviceList.removeFooterView(mFootView);
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			if (mList.size() == 0) {
				mHandler.sendEmptyMessage(MSG_NO_DEVICE_FIND);
			}
		}
	};

	/**
	 * @description 获取摸个dsm的产品信息
	 */
	private void getProductInfo(final String macAddr) {
		// Uses the saved member's token, or an empty string when no member is saved.
		MemberDTO dto = SharePreferenceUser.readShareMember(this);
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
							HashMap<String, String> map = setNickName(dto, macAddr);
							// 在原位置替换，保持与mLeDevices的顺序一致
							boolean replaced = false;
							// Finds the placeholder row by its MAC key and replaces it in place,
							// so row i stays paired with mLeDevices i.
							for (int i = 0; i < mList.size(); i++) {
								if (mList.get(i).containsKey(macAddr)) {
									mList.set(i, map);
									replaced = true;
									break;
								}
							}

							// A reply for a device a rescan has cleared adds no row: every row
							// needs its device in mLeDevices.
							if (!replaced && mList.size() < mLeDevices.size()) {
								mList.add(map);
							}
						}
					}

					// Refreshes on every reply, whether it succeeds or not.
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(Object o) {
					mAdapter.notifyDataSetChanged();
				}
			});
	}

	/**
	 * @description 装备nickname
	 * @param dto
	 * @param macAddr
	 * @return
	 */
	private HashMap<String, String> setNickName(ProductDTO dto, String macAddr) {
		// Returns a map of MAC to name. A non-blank nickname is used as is. Otherwise, if the IMEI
		// is longer than 23 characters, the digit at index 21 of the trimmed IMEI, minus 1, picks
		// a Constant.deviceType entry: a '3' gives index 2. Values outside 0–4 or a short IMEI
		// leave the map empty, and a non-digit makes Integer.valueOf throw NumberFormatException.
		HashMap<String, String> map = new HashMap<String, String>();
		boolean nickNameEmpty = dto.getDeviceNick() == null
			|| dto.getDeviceNick().trim().length() == 0 ? true : false;
		if (nickNameEmpty) {
			// 说明设备没有字节的昵称，使用默认的昵称
			String imei = dto.getImei();
			if (imei.length() > 23) {
				// 将昵称保存
				int index = Integer.valueOf(imei.trim().substring(21, 22)) - 1;
				if (index <= 4 && index >= 0) {
					map.put(macAddr, Constant.deviceType[index]);
				}
			}
		} else {
			map.put(macAddr, dto.getDeviceNick());
		}

		return map;
	}

	/**
	 * @ClassName: MyBluetoothAdapter
	 * @Description: 搜索到设配显示列表的适配器
	 */
	class MyBluetoothAdapter extends BaseAdapter {
		/**
		 * The row count comes from mList while getView reads mLeDevices at the same position, so
		 * mList must never be longer than mLeDevices.
		 */
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {

				// typeStyle 1 picks the first row layout; any other value picks the second.
				if (typeStyle == 1) {
					convertView = LayoutInflater.from(
						AddDeviceScanResultActivity.this).inflate(
						R.layout.item_search_dsm_succ, null);
				} else {
					convertView = LayoutInflater.from(
						AddDeviceScanResultActivity.this).inflate(
						R.layout.item_search_dsm_succ2, null);
				}
				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.search_succ_icon_iv);
				viewHolder.content = (TextView) convertView
					.findViewById(R.id.search_succ_dsm_name_tv);
				viewHolder.msg = (TextView) convertView
					.findViewById(R.id.search_succ_dsm_msg_tv);
				viewHolder.addDevice = (TextView) convertView
					.findViewById(R.id.search_succ_add_device_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The device supplies the MAC, and the row's name is looked up in mList under the
			// uppercase MAC.
			BluetoothDevice device = mLeDevices.get(position);
			String macAddr = device.getAddress();

			if ((mAddedList != null) && mAddedList.contains(macAddr.toUpperCase())) {
				viewHolder.addDevice.setText(getResources().getString(
					R.string.added));
			} else {
				viewHolder.addDevice.setText(getResources().getString(
					R.string.add));
			}

			// Any exception while filling the row is printed, and the row is returned partly
			// filled.
			try {
				viewHolder.content.setText(mList.get(position).get(
					macAddr.toUpperCase()));
				viewHolder.msg.setText(macAddr.toUpperCase());
				// The listener is set again on every bind, because a recycled view would otherwise
				// keep an old position.
				viewHolder.addDevice.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						addDeviceByMac(position);
					}
				});
			} catch (Exception e) {

				e.printStackTrace();
			}

			return convertView;
		}

		/**
		 * Caches the row's child views on its tag, so findViewById runs once per inflated row.
		 */
		private class ViewHolder {
			ImageView icon;
			TextView content;
			TextView msg;
			TextView addDevice;
		}
	}

	/**
	 * @description 返回
	 * @param v
	 */
	@OnClick(R.id.title_left_btn)
	private void backClick(View v) {
		finish();
	}

	/**
	 * @description 传递扫描到的dsm的mac地址给后台，然后绑定
	 * @param position
	 */
	private void addDeviceByMac(final int position) {
		// A device already in mAddedList returns without a request.
		final String macAddr = mLeDevices.get(position).getAddress().toUpperCase();
		if (mAddedList.contains(macAddr)) {
			return;
		}
		// onStart shows the progress dialog. Success marks the MAC added and refreshes the rows; a
		// non-success status shows the server's message, and a failure shows the network message.
		MyApp.getHttp().addProductByMac(macAddr,
			new AdapterCallBack<ProductDTO>() {

				@Override
				public void onStart() {
					LoadUtils.createDialog(alertDialog,
						AddDeviceScanResultActivity.this, R.string.add_device_ing,
						true);
				}

				@Override
				public void onSuccess(Response<ProductDTO> response) {
					alertDialog.dismiss();
					if (response.getStatus() == MyHttpCilent.SUCCESS) {
						ProductDTO dto = response.getResponse();
						showToast(R.string.add_succ);
						mAddedList.add(macAddr);
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}

						Message msg = Message.obtain();
						msg.what = MSG_SHOW_DEVICE_DETAILS;
						msg.obj = dto;
						// Opens the detail screen 1000 ms later, carrying the returned product.
						mHandler.sendMessageDelayed(msg, 1 * 1000);
					} else {
						ToastTool.showNormalShort(response.getMessage());
					}
				}

				@Override
				public void onFailure(Object o) {
					ToastTool.showNormalShort(getString(R.string.net_position_text));
					alertDialog.dismiss();
				}
			});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
		// If the user declines to enable Bluetooth, no scan starts, and restart may ask again.
		if ((requestCode == REQUEST_ENABLE_BT)
			&& (resultCode == Activity.RESULT_OK)) {
			startScanDevice();
		} else if (requestCode == REQUEST_ENABLE_BT) {
			scanning = false;
		}
	}
}
