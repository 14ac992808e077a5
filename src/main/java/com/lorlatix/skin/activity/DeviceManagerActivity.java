/*
 * Lists the signed-in member's devices fetched from the server, and lets the user open one, add
 * one, make one the default, rename it, view its usage record or delete it. Each successful server
 * reply replaces or edits productDTOs, the list the adapter shows, and initState then marks the
 * entry that is the connected Bluetooth device. A broadcast receiver registered in onResume and
 * removed in onPause refreshes those flags on connect and disconnect, and refetches the list when
 * the device changes. Adapter buttons reach the network calls through SetDeviceOnClickListener,
 * and one shared AlertDialog is the loading indicator for every request.
 */
package com.lorlatix.skin.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.BluStaValue;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.adapter.DeviceInfoAdapter;
import com.lorlatix.skin.net.AdapterCallBack;
import com.lorlatix.skin.net.MyHttpCilent;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.net.dto.ProductDTO;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.utils.CustomDialog;
import com.lorlatix.skin.utils.LoadUtils;
import com.lorlatix.skin.utils.ShardPreUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.lorlatix.skin.utils.ToastTool;
import com.lorlatix.skin.widget.TitleBar;

import java.util.ArrayList;

public class DeviceManagerActivity extends BaseActivity {

	@ViewInject(R.id.title_bar)
	private TitleBar mTitleBar;

	@ViewInject(R.id.device_list_view)
	private ListView mListView;

	@ViewInject(R.id.back_button)
	private TextView back;

	private DeviceInfoAdapter mAdapter;
	private AlertDialog alertDialog;
	/**
	 * Read from the launching intent's "value" extra, and -1 when that extra is absent, which
	 * makes back() simply finish.
	 */
	private int value;// 0跳到首页

	/**
	 * Delete-confirmation dialog, kept as a field so its own button listeners can dismiss it.
	 */
	private Dialog dialog;
	private MemberDTO dto;
	/**
	 * Session token from the stored member; it stays null when none is stored, and deleteDevice
	 * then sends nothing.
	 */
	private String token;
	/**
	 * Backing list for the adapter and for all reordering, state and rename work; saved across
	 * recreation.
	 */
	ArrayList<ProductDTO> productDTOs;

	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_device_edit, R.layout.activity_device_edit2);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets init restore the last shown list after recreation, before the refetch in onResume
		// completes.
		outState.putSerializable("productDTOs", productDTOs);
	}

	@Override
	protected void init(Bundle savedInstanceState) {

		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.device_manager);
		mTitleBar.setRightImage(R.drawable.my_tianjia);
		// Shared loading dialog: each request's onStart shows it and its onSuccess or onFailure
		// cancels it.
		alertDialog = new AlertDialog.Builder(this).create();

		if (savedInstanceState != null) {
			productDTOs = (ArrayList<ProductDTO>) savedInstanceState
					.getSerializable("productDTOs");
		} else {
			productDTOs = new ArrayList<ProductDTO>();
		}

		mAdapter = new DeviceInfoAdapter(this, productDTOs);

		mListView.setAdapter(mAdapter);

		try {
			value = getIntent().getIntExtra("value", -1);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			// A missing member or token lands in the catch below and leaves token null.
			dto = SharePreferenceUser.readShareMember(this);

			if (dto.getTokenKey() != null) {
				token = dto.getTokenKey();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		mAdapter.setMyClickClickListener(new SetDeviceOnClickListener());
		mListView.setOnItemClickListener(new MyItemClickListener());
	}

	@OnClick(R.id.back_button)
	private void back(View v) {

		// Any value other than 0, including the -1 default, returns to the previous screen; 0
		// opens HomeActivity instead.
		if (value != 0) {
			finish();
		} else {
			showActivity(HomeActivity.class, 0);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.CONNECT");
		intentFilter.addAction("com.example.bluetooth.DISCONNECT");
		intentFilter.addAction("com.example.bluetooth.CHANGED_DEVICE");
		// Registered on each resume, so connection changes update the list only while this screen
		// is visible.
		registerReceiver(receiver, intentFilter);

		/** 请求网络获取产品列表 */
		getProductList();

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		// 接受广播
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Connect and disconnect only recompute the local connected flags; a device change
			// needs a fresh list from the server.
			if (action.equals("com.example.bluetooth.CONNECT")) {
				initState();
				mAdapter.notifyDataSetChanged();
			} else if (action.equals("com.example.bluetooth.DISCONNECT")) {
				initState();
				mAdapter.notifyDataSetChanged();
			} else if (action.equals("com.example.bluetooth.CHANGED_DEVICE")) {
				getProductList();
			}
		}
	};

	@Override
	public void onBackPressed() {
		// The hardware back key takes the same route as the title bar's back button.
		back(back);
	};

	/**
	 * 添加设备
	 * 
	 */
	@OnClick(R.id.right_button)
	private void addDeviceClick(View v) {
		// Passes the current list on to the add screen.
		showActivity(AddDeviceActivity.class, productDTOs);
	}

	/**
	 * 把默认设备设置为第一个
	 * 
	 * @param position
	 */
	public void toFirstItem(int position) {
		// Moves the entry at position to the front and shifts the earlier ones down by one: for
		// [A, B, C] and position 2 the list becomes [C, A, B]. Position 0 is already first, so
		// nothing changes.
		ProductDTO temp;
		if (position == 0) {
			return;
		}
		if (productDTOs.size() > 0) {
			temp = productDTOs.get(position);
			if (position >= 1) {
				productDTOs.remove(position);
				productDTOs.add(0, temp);
			}
		}
	}

	private void initState() {
		if (productDTOs == null) {
			return;
		}

		// Entries whose MAC, upper-cased and trimmed, equals the connected address get state true,
		// and all others get false; with no connection every entry gets false. For address AA:BB
		// and entries aa:bb and CC:DD, only the first is marked connected.
		if (BluStaValue.deviceConnctState) {
			for (int i = 0; i < productDTOs.size(); i++) {
				if (BluStaValue.deviceAddress != null
						&& productDTOs.get(i).getMacAddr() != null
						&& BluStaValue.deviceAddress.equals(productDTOs.get(i)
								.getMacAddr().toUpperCase().trim())) {
					productDTOs.get(i).setState(true);
				} else {
					productDTOs.get(i).setState(false);
				}
			}
		} else {
			for (int i = 0; i < productDTOs.size(); i++) {
				productDTOs.get(i).setState(false);
			}
		}
	}

	private class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Takes the row's item through the ListView and opens its detail screen.
			ProductDTO dto = (ProductDTO) mListView
					.getItemAtPosition(position);

			showActivity(DeviceDetailActivity.class, dto);
		}

	}

	private class SetDeviceOnClickListener implements DeviceInfoAdapter.MyClickListener {

		@Override
		public void setDefaultDevice(String imei, int position) {
			mySetDefaultDevice(imei, position);
		}

		@Override
		public void setDeleteDevice(final String imei, final int position) {

			// Deleting is refused while connected to this entry's device, found by comparing its
			// upper-cased MAC with the stored MAC.
			ProductDTO dto = productDTOs.get(position);
			String mac = ShardPreUtils.readMAC(DeviceManagerActivity.this);
			if (BluStaValue.deviceConnctState
					&& dto.getMacAddr().toUpperCase().equals(mac)) {
				showToast(R.string.device_undelete);
			} else {
				// Confirmation dialog: the first button only closes it, and the second closes it
				// and then sends the delete request.
				dialog = CustomDialog.tipsOneDialog(DeviceManagerActivity.this,
						DeviceManagerActivity.this
								.getString(R.string.sure_delete_this_device),
						DeviceManagerActivity.this.getString(R.string.no),
						DeviceManagerActivity.this.getString(R.string.yes),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								deleteDevice(imei, position);
							}
						});
				dialog.show();
			}
		}

		@Override
		public void deviceUsedRecord(String imei, int position) {
			// The usage screen reads this IMEI as its "value" extra.
			showActivity(DeviceUsedRecordActivity.class, imei);
		}

		@Override
		public void updateDeviceNick(String macAddr, int position) {
			showUpdateDeviceNickDialog(macAddr);
		}

	}

	/**
	 * 请求网络获取产品列表
	 * 
	 */
	private void getProductList() {
		// The request's onStart shows the loading dialog and recreates it first if it is null;
		// both outcomes cancel it.
		MyApp.getHttp().getDevicesInfo(
				new AdapterCallBack<ArrayList<ProductDTO>>() {

					@Override
					public void onStart() {
						if (alertDialog == null) {
							alertDialog = new AlertDialog.Builder(
									DeviceManagerActivity.this).create();
						}
						LoadUtils.createDialog(alertDialog,
								DeviceManagerActivity.this,
								R.string.data_add_text, true);
					}

					@Override
					public void onSuccess(Response<ArrayList<ProductDTO>> response) {
						alertDialog.cancel();

						// Only a success status changes the list; any other status leaves the
						// shown list as it was.
						if (response.getStatus() == MyHttpCilent.SUCCESS) {
							productDTOs.clear();
							// Replaces the field with the server's list; the adapter receives it
							// through setList below.
							productDTOs = response.getResponse();
							// A reply without a list means the member has no devices.
							if (productDTOs == null) {
								productDTOs = new ArrayList<ProductDTO>();
							}
							// 获取Mac的设备,要把设备放到最前面
							String mac = ShardPreUtils
									.readMAC(DeviceManagerActivity.this);
							// A blank or missing stored MAC skips the reordering.
							if (mac != null && mac.trim().length() != 0) {
								for (ProductDTO dto : productDTOs) {
									if (dto.getMacAddr().toUpperCase()
											.equals(mac.toUpperCase())) {
										// Breaking right after the remove and insert stops the
										// for-each loop from going on over the changed list, and
										// only the first match moves to the front.
										productDTOs.remove(dto);
										productDTOs.add(0, dto);
										break;
									}
								}
							}

							/** 设置蓝牙连接状态 */
							initState();

							if (productDTOs != null) {
								mAdapter.setList(productDTOs);
							}
						}

					}

					@Override
					public void onFailure(Object t) {
						// A network failure shows a toast and closes the loading dialog, and the
						// list stays unchanged.
						ToastTool.showNormalLong(getString(R.string.net_position_text));
						alertDialog.cancel();
					}
				}, new TypeToken<Response<ArrayList<ProductDTO>>>() {
				}.getType());
	}

	/**
	 * 设置默认设备
	 * 
	 * @param imei
	 */
	private void mySetDefaultDevice(String imei, final int position) {
		// The reply carries the whole updated list, which replaces productDTOs; connected flags
		// are recomputed after it is handed to the adapter.
		MyApp.getHttp().setDefaultDevice(token, imei,
				new AdapterCallBack<ArrayList<ProductDTO>>() {

					@Override
					public void onStart() {
						LoadUtils.createDialog(alertDialog,
								DeviceManagerActivity.this, R.string.load_text,
								true);
					}

					@Override
					public void onFailure(Object t) {
						ToastTool.showNormalLong(getString(R.string.net_position_text));
						alertDialog.cancel();
					}

					@Override
					public void onSuccess(
							Response<ArrayList<ProductDTO>> response) {
						alertDialog.cancel();

						if (response.getStatus() == MyHttpCilent.SUCCESS) {
							productDTOs = response.getResponse();
							mAdapter.setList(productDTOs);
							initState();
						}
					}

				}, new TypeToken<Response<ArrayList<ProductDTO>>>() {
				}.getType());
	}

	/**
	 * 删除产品
	 * 
	 * @param imei
	 */
	private void deleteDevice(String imei, final int position) {
		// Without a token no request is made and no message is shown.
		if (token != null) {
			MyApp.getHttp().deleteProducts(token, imei,
					new AdapterCallBack<ProductDTO>() {

						@Override
						public void onStart() {
							LoadUtils.createDialog(alertDialog,
									DeviceManagerActivity.this,
									R.string.delete_ing_text, true);
						}

						@Override
						public void onFailure(Object t) {
							ToastTool.showNormalLong(getString(R.string.net_position_text));
							alertDialog.cancel();
						}

						@Override
						public void onSuccess(Response<ProductDTO> response) {
							alertDialog.cancel();

							if (response.getStatus() == MyHttpCilent.SUCCESS) {
								ToastTool
										.showNormalLong(getString(R.string.delete_succ));
								// Removes the row at the position captured when the delete button
								// was pressed.
								mAdapter.deleteItem(position);
								mAdapter.ItemDeleteReset();
							}
						}

					}, new TypeToken<Response<ProductDTO>>() {
					}.getType());
		}

	}

	/**
	 * 更新设备名称对话框
	 */
	private void showUpdateDeviceNickDialog(final String macAddr) {
		// Stored style 1 uses the first dialog layout; any other style uses the second.
		int type = ShardPreUtils
				.readTypeStyle(DeviceManagerActivity.this);

		int layoutId;
		if (type == 1) {
			layoutId = R.layout.dialog_update_device_nick;
		} else {
			layoutId = R.layout.dialog_update_device_nick2;
		}

		View dialogView = LayoutInflater.from(this).inflate(layoutId, null);
		final EditText etNick = (EditText) dialogView
				.findViewById(R.id.etNick);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();

		// Nickname length cap is 20 characters when MyApp.getLanguage() is true and 13 otherwise.
		if (MyApp.getLanguage()) {
			etNick.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					20) });
		} else {
			etNick.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					13) });
		}

		// The dialog is shown before its content is replaced, since its window is set up once
		// show() has run.
		dialog.show();
		dialog.getWindow().setContentView(dialogView);
		// AlertDialog windows carry this flag by default, and it keeps the soft keyboard from
		// opening for the EditText.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Sized from the display: on a 1080 by 1920 screen this gives 864 by 345 pixels.
		dialog.getWindow().setLayout(
				((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8)),
				((int) (getWindowManager().getDefaultDisplay().getHeight() * 0.18)));
		TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView tvConfirm = (TextView) dialogView
				.findViewById(R.id.tvConfirm);
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String deviceNick = etNick.getText().toString();
				// Empty or whitespace-only names are rejected with a toast, and the dialog stays
				// open.
				if (deviceNick == null || deviceNick.trim().length() == 0) {
					showToast(R.string.msg_device_nick_empty);
				} else {
					updateDeviceNick(macAddr, deviceNick);
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * 更新设备名称
	 * 
	 */
	private void updateDeviceNick(final String macAddr, final String deviceNick) {

		// Rereads the member here; with no stored member the token sent is an empty string.
		MemberDTO dto = SharePreferenceUser
				.readShareMember(DeviceManagerActivity.this);
		String token = "";
		if (dto != null) {
			token = dto.getTokenKey();
		}
		MyApp.getHttp().updateDeviceNick(token, macAddr, deviceNick,
				new AdapterCallBack<String>() {

					@Override
					public void onStart() {
						if (alertDialog == null) {
							alertDialog = new AlertDialog.Builder(
									DeviceManagerActivity.this).create();
						}
						LoadUtils.createDialog(alertDialog,
								DeviceManagerActivity.this,
								R.string.load_submit_text, true);
					}

					@Override
					public void onSuccess(Response<String> response) {
						alertDialog.cancel();
						if (response.getStatus() == MyHttpCilent.SUCCESS) {
							showToast(R.string.save_succ);
							// On success only the local list is updated, and no refetch happens.
							resetProductList(macAddr, deviceNick);
						}
					}

					@Override
					public void onFailure(Object t) {
						// A failure only closes the loading dialog, with no message.
						alertDialog.cancel();
					}

				});
	}

	/**
	 * 更新列表
	 * 
	 */
	private void resetProductList(String macAddr, String deviceNick) {
		// Matches MAC addresses case-insensitively and renames only the first match before
		// refreshing the adapter.
		for (ProductDTO p : productDTOs) {
			if (p.getMacAddr().toUpperCase().equals(macAddr.toUpperCase())) {
				p.setDeviceNick(deviceNick);
				break;
			}
		}
		mAdapter.setList(productDTOs);
	}

	// Pairs with the registerReceiver in onResume.
	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}

}
