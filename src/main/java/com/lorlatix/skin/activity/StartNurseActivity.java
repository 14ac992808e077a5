/*
 * Prepares and starts one care session on the connected Bluetooth LE device. onResume calls
 * getScheme, which fetches drive data over HTTP, parses it into qudongList and enables the start
 * button. A click runs a ten-second countdown through mCountDownRunnable and mHandler. At zero it
 * uploads a usage record, then resend streams the packets on a background thread while a 30 s
 * timeout is armed. Progress is shared through BluStaValue static fields (sendSize, qudongList,
 * isStart), which the threads, the handler and the broadcast receiver all read. If another effect
 * is already running, initNurseDialog offers stopNurse first.
 */
package com.lorlatix.skin.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.BluStaValue;
import com.lorlatix.skin.Constant;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.entity.NurseSchemeEntity;
import com.lorlatix.skin.net.AdapterCallBack;
import com.lorlatix.skin.net.MyHttpCilent;
import com.lorlatix.skin.net.dto.DriveValueDto;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.net.dto.ProductDTO;
import com.lorlatix.skin.net.dto.UsageRecordDTO;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.service.BluetoothLeService;
import com.lorlatix.skin.utils.DialogUtils;
import com.lorlatix.skin.utils.InitEffectStateUtils;
import com.lorlatix.skin.utils.LoadUtils;
import com.lorlatix.skin.utils.ObjectIO;
import com.lorlatix.skin.utils.QudongUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.lorlatix.skin.widget.TitleBar;

import java.io.IOException;
import java.util.ArrayList;

public class StartNurseActivity extends BaseActivity {
	// 标题
	@ViewInject(R.id.title_bar)
	private TitleBar mTitleBar;

	/**
	 * What codes handled by mHandler. MSG_COUNT_DOWN updates the button label, MSG_START_NURSE
	 * begins the usage upload, and MSG_START_TIMEOUT decides whether the start attempt has failed.
	 */
	private final static int MSG_FINISH = 1001;
	private final static int MSG_COUNT_DOWN = 1002;
	private final static int MSG_START_NURSE = 1003;
	private final static int MSG_STOPED_SUCCESS = 1004;
	private final static int MSG_START_TIMEOUT = 1005;
	/**
	 * Countdown ticks elapsed, 0 to 10. A value of 0 also tells getScheme and its callback that no
	 * countdown is in progress.
	 */
	private int countTime;

	@ViewInject(R.id.start_btn)
	private Button mStartButton;

	/**
	 * Packets parsed from the server's drive value; resend publishes this list to
	 * BluStaValue.qudongList before writing.
	 */
	private ArrayList<byte[]> qudongList;

	private NurseSchemeEntity mNurseScheme;
	/**
	 * One loading dialog reused for the fetch, start and stop phases. Handler steps check
	 * isShowing to know whether the phase is still live.
	 */
	private AlertDialog alertDialog;
	/**
	 * Service broadcasts: DISCONNECT locks the button and returns home after 2 s; RUN_SUCCESS
	 * means the device started, so the running screen opens and this one finishes; CANCEL ends
	 * stopNurse's retries early.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.example.bluetooth.DISCONNECT")) {
				mStartButton.setEnabled(false);
				showToast(R.string.msg_device_disconnected_turn2homepage);
				mHandler.postDelayed(mRunnable, 2000);
			} else if ("com.example.bluetooth.ACTION_RUN_SUCCESS".equals(action)) {
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				Intent intentp = new Intent(context, StartingNurseActivity.class);
				intentp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentp);
				mStartButton.setEnabled(true);
				finish();
			}
			// A separate if, so CANCEL is tested even after the branches above.
			if ("com.example.bluetooth.ACTION_CANCEL".equals(action)) {
				nurseStopped = true;
			}
		}
	};


	/**
	 * Cleared when resend's thread begins and set in its finally; MSG_START_TIMEOUT waits on it so
	 * it does not give up while packets are still being written.
	 */
	private boolean sendDriverFinished;
	/**
	 * Reset by stopNurse, set by the CANCEL broadcast or when the stop thread ends; it is one exit
	 * condition of the stop retry loop.
	 */
	private boolean nurseStopped;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FINISH:
				// Not all packets but the last were acknowledged and the device never started, so
				// the run state is reset and a timeout is reported.
				if (BluStaValue.sendSize < BluStaValue.qudongList.size() - 1 && !BluStaValue.isStart) {
					InitEffectStateUtils.initRunState(StartNurseActivity.this, 0, 2);
					showToast(R.string.msg_start_timeout);
				}
				finish();
				break;
			case MSG_COUNT_DOWN:
				String stringFormat = getResources().getString(R.string.text_count_down);
				// countTime 1..10 shows 9..0, e.g. countTime 3 shows "7". At 0 the loading dialog
				// appears and the start follows 500 ms later.
				if ((10 - countTime) >= 0) {
					mStartButton.setText(String.format(stringFormat, String.valueOf(10 - countTime)));
					if (10 - countTime == 0) {
						LoadUtils.createDialog(alertDialog, StartNurseActivity.this, R.string.load_start_text, true);
						alertDialog.setCancelable(false);
						sendEmptyMessageDelayed(MSG_START_NURSE, 500);
					}
				}
				break;
			// Restarts the countdown from 10, exactly as start() does.
			case MSG_STOPED_SUCCESS:
				countTime = 0;
				mStartButton.setText(String.format(getResources().getString(R.string.text_count_down), String.valueOf(10)));
				mStartButton.setEnabled(false);
				mHandler.post(mCountDownRunnable);
				break;
			// The upload runs only while the dialog still shows; onStop cancels it, so leaving
			// during the 500 ms gap aborts the start.
			case MSG_START_NURSE:
				if (alertDialog != null && alertDialog.isShowing()) {
					uploadUsageRecode();
				}
				break;
			// Runs 30 s after resend begins. If the dialog is still up, no RUN_SUCCESS arrived.
			// When sending is done it gives up and goes home. Otherwise it clears the shared list,
			// which fails resend's sendSize < size() loop so that thread finishes, and it checks
			// again in 500 ms.
			case MSG_START_TIMEOUT:
				if (alertDialog != null && alertDialog.isShowing()) {
					if (sendDriverFinished) {
						alertDialog.dismiss();
						showToast(R.string.msg_start_timeout);
						InitEffectStateUtils.initRunState(StartNurseActivity.this, 0, 2);
						showActivity(HomeActivity.class);
						finish();
					} else {
						sendEmptyMessageDelayed(MSG_START_TIMEOUT, 500);
						BluStaValue.qudongList.clear();
					}
				}
				break;
			}
		}
	};
	/**
	 * 2, 3 or 4 when the scheme name matches the first three feature strings; any other name gives
	 * 5.
	 */
	private int selectedType;

	/**
	 * The saved scheme overrides the intent extra in init after the activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mNurseScheme", mNurseScheme);
	}

	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_start_nurse, R.layout.activity_start_nurse2);
	}

	/**
	 * Resets the run state, opens the home screen and finishes; posted with a 2 s delay after a
	 * disconnect.
	 */
	private Runnable mRunnable = new Runnable() {
		@SuppressWarnings("rawtypes")
		@Override
		public void run() {
			InitEffectStateUtils.initRunState(StartNurseActivity.this, 0, 2);
			showActivity(HomeActivity.class);
			finish();
		}
	};

	@Override
	protected void init(Bundle savedInstanceState) {

		// 设置标题
		mTitleBar.setLeftBtnText(R.string.back);
		mTitleBar.setTitle(R.string.start_nurse);
		MyApp.initBlueTooth();

		setView(mBattery, BluStaValue.percentage);
		// 接收数据
		try {
			// The start button stays disabled when the time permission does not match the selected
			// device type.
			mNurseScheme = (NurseSchemeEntity) getIntent().getSerializableExtra("value");
			alertDialog = new AlertDialog.Builder(this).create();
			if (BluStaValue.timePermission != BluStaValue.selectType) {
				mStartButton.setEnabled(false);
			}
			if (savedInstanceState != null) {
				mNurseScheme = (NurseSchemeEntity) savedInstanceState.getSerializable("mNurseScheme");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.DISCONNECT");
		intentFilter.addAction("com.example.bluetooth.BATTERY");
		intentFilter.addAction("com.example.bluetooth.ACTION_RUN_SUCCESS");
		intentFilter.addAction("com.example.bluetooth.ACTION_CANCEL");
		registerReceiver(receiver, intentFilter);
		// A name equal to the R.string.danban text, for example, gives selectedType 3.
		String name = mNurseScheme.getName();
		jingdou = getResources().getString(R.string.qudou);
		danban = getResources().getString(R.string.danban);
		xiaowen = getResources().getString(R.string.xiaowen);
		liangfu = getResources().getString(R.string.liangfu);
		selectedType = name.equals(jingdou) ? 2 : name.equals(danban) ? 3 : name.equals(xiaowen) ? 4 : 5;
	}

	private String jingdou;
	private String danban;
	private String xiaowen;
	private String liangfu;
	private boolean itemNursing;

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches drive data (skipped during a countdown), then labels the feature with the
		// member's duration.
		getScheme();
		MemberDTO user = SharePreferenceUser.readShareMember(this);
		String none = getResources().getString(R.string.text_min15);
		String mal = getResources().getString(R.string.text_min20);
		String max = getResources().getString(R.string.text_min25);
		String stringname = "";
		if (selectedType == 2) {
			stringname = jingdou;
		} else if (selectedType == 3) {
			stringname = danban;
		} else if (selectedType == 4) {
			stringname = xiaowen;
		} else {
			stringname = liangfu;
		}
		// nurseTime "1" shows the 15-minute text, "2" the 20-minute text and anything else the
		// 25-minute text; with no stored member the suffix is empty.
		String nurseTime = stringname + " : " + (user == null ? "" : user.getNurseTime().equals("1") ? none
				: user.getNurseTime().equals("2") ? mal : max);
		tvFeatureTime.setText(nurseTime);
	}

	@OnClick(R.id.start_btn)
	private void start(View view) {
		// If all four Constant start states are 0, no effect is running and the countdown starts
		// with the button locked. Otherwise the user is asked to stop the running one.
		if (itemNursing) {
			showActivity(StartingNurseActivity.class);
		} else {
			if (Constant.acneStartState == 0 && Constant.beverStartState == 0 && Constant.compactStartState == 0
					&& Constant.whiteStartState == 0) {
				if (alertDialog == null) {
					alertDialog = new AlertDialog.Builder(StartNurseActivity.this).create();
				}
				countTime = 0;
				mStartButton.setText(String.format(getResources().getString(R.string.text_count_down), String.valueOf(10)));
				mStartButton.setEnabled(false);
				mHandler.post(mCountDownRunnable);
			} else {
				initNurseDialog();
			}
		}
	}

	/**
	 * Reposts itself every second and increments before signalling, so the handler sees 1..10.
	 * After the tenth tick it stops reposting.
	 */
	private Runnable mCountDownRunnable = new Runnable() {
		@Override
		public void run() {
			if (countTime < 10) {
				mHandler.postDelayed(this, 1000);
				countTime++;
				mHandler.sendEmptyMessage(MSG_COUNT_DOWN);
			}
		}
	};

	@OnClick(R.id.left_button)
	private void back(View view) {
		finish();
	}

	@OnClick(R.id.tvNurseManage)
	private void gotoNurseManager(View view) {
		Intent origin = getIntent();
		// Passes the original intent extra, not mNurseScheme as updated by setNurseScheme.
		NurseSchemeEntity value = (NurseSchemeEntity) origin.getSerializableExtra("value");
		showActivity(NurseManagerActivity.class, value);
	}

	@ViewInject(R.id.tvFeatureTime)
	private TextView tvFeatureTime;
	@ViewInject(R.id.tvNurseManage)
	private TextView tvNurseManage;
	@ViewInject(R.id.remain_text)
	private TextView mRemainText;
	@ViewInject(R.id.shebei)
	private ImageView mBattery;
	@ViewInject(R.id.battary_text)
	private TextView mBatteryText;

	/**
	 * 设置图标
	 */
	public void setView(ImageView img, int baty) {
		// With isBattery set, the sixth icon is shown and the text is left unchanged. Otherwise
		// the level is bucketed, e.g. baty 65 shows "80%" with the fourth icon. typeStyle 1 picks
		// the first icon set.
		if (BluStaValue.isBattery) {
			img.setBackgroundResource(typeStyle == 1 ? R.drawable.ico_ele_six
					: R.drawable.ico_ele_six2);
		} else {
			if (baty >= 80) {
				mBatteryText.setText("100%");
				img.setBackgroundResource(typeStyle == 1 ? R.drawable.ico_ele_five
						: R.drawable.ico_ele_five2);
			} else if (baty >= 60) {
				mBatteryText.setText("80%");
				img.setBackgroundResource(typeStyle == 1 ? R.drawable.ico_ele_four
						: R.drawable.ico_ele_four2);
			} else if (baty >= 40) {
				mBatteryText.setText("40%");
				img.setBackgroundResource(typeStyle == 1 ? R.drawable.ico_ele_three
						: R.drawable.ico_ele_three2);
			} else if (baty >= 20) {
				mBatteryText.setText("20%");
				img.setBackgroundResource(typeStyle == 1 ? R.drawable.ico_ele_two
						: R.drawable.ico_ele_two2);
			} else {
				mBatteryText.setText("10%");
				img.setBackgroundResource(typeStyle == 1 ? R.drawable.ico_ele_one
						: R.drawable.ico_ele_one2);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver and drops pending countdown and timeout callbacks so they do
		// not act on a finished screen.
		super.onDestroy();
		alertDialog = null;
		unregisterReceiver(receiver);
		if (mCountDownRunnable != null) {
			mHandler.removeCallbacks(mCountDownRunnable);
		}
		if (mStartTimeoutRunnable != null) {
			mHandler.removeCallbacks(mStartTimeoutRunnable);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling the dialog makes the isShowing checks in MSG_START_NURSE and
		// MSG_START_TIMEOUT skip their work.
		if (alertDialog != null) {
			alertDialog.cancel();
		}
	}

	/**
	 * On a background thread, writes BluStaValue.undo to the device, waits 3 s, then retries up to
	 * three times, 2 s apart, until sendSize reaches 1 or a CANCEL arrives. After that it
	 * dismisses the dialog and resumes the countdown runnable from the current countTime.
	 */
	private void stopNurse() {
		// A stop already ended on this screen must not cut this one's retries short.
		nurseStopped = false;
		new Thread() {
			public void run() {
				try {
					boolean success = false;
					// Zeroed so that any rise in sendSize after the write counts as the device's
					// reply to this stop.
					BluStaValue.sendSize = 0;
					BluetoothLeService server = MyApp.getmBluetoothLeService();
					if (server != null) {
						success = server.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff4-0000-1000-8000-00805f9b34fb",
								BluStaValue.undo);
					} else {
						// Repeats the same lookup, since the first one returned null.
						server = MyApp.getmBluetoothLeService();
						if (server != null) {
							success = server.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff4-0000-1000-8000-00805f9b34fb",
									BluStaValue.undo);
						}
					}
					// With no service yet the retries below bind one and send again.
					if (!success && server != null) {
						server.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb",
								"0000fff4-0000-1000-8000-00805f9b34fb", BluStaValue.undo);
					}
					// 发送停止指令，休眠3s 之后判断是否接收到回执
					Thread.sleep(3 * 1000);
					int index = 0;
					// 判断是否收到回执，无回执最多再发三次。
					while (BluStaValue.sendSize < 1 && index < 3 && !nurseStopped) {
						if (server != null) {
							server.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff4-0000-1000-8000-00805f9b34fb", BluStaValue.undo);
						} else {
							MyApp.initBlueTooth();
							server = MyApp.getmBluetoothLeService();
							if (server != null) {
								server.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff4-0000-1000-8000-00805f9b34fb",
										BluStaValue.undo);
							}
						}
						index++;
						Thread.sleep(2 * 1000);
					}
					// A nonzero sendSize means the device answered, so all four effect states are
					// cleared.
					if (BluStaValue.sendSize != 0) {
						InitEffectStateUtils.initState(0, 0, 0, 0);
					}
					alertDialog.dismiss();
					mHandler.post(mCountDownRunnable);
					mStartButton.setEnabled(false);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Marks the stop finished whether it succeeded or threw.
					nurseStopped = true;
				}
			}
		}.start();
	}

	private DriveValueDto mValueDto;

	/**
	 * Posted 30 s after resend starts; it only forwards MSG_START_TIMEOUT to the handler.
	 */
	private Runnable mStartTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(MSG_START_TIMEOUT);
		}
	};

	private void getScheme() {
		/** 计时为0时才获取驱动数据 */
		if (countTime != 0) {
			return;
		}
		setNurseScheme();
		MemberDTO eMember = SharePreferenceUser.readShareMember(this);
		// The request combines device fields from BluStaValue with member and scheme fields; the
		// loading dialog opens in onStart and closes in both outcomes.
		MyApp.getHttp().getDriveValue(BluStaValue.selectType, mNurseScheme.getBirthDate(), BluStaValue.random, mNurseScheme.getEt(), BluStaValue.id,
				mNurseScheme.getLj(), BluStaValue.deviceAddress, mNurseScheme.getSkinId(), mNurseScheme.getXb(), mNurseScheme.getYww(),
				eMember.getNurseTime(), new AdapterCallBack<DriveValueDto>() {
					@Override
					public void onStart() {
						super.onStart();
						if (alertDialog == null) {
							alertDialog = new AlertDialog.Builder(StartNurseActivity.this).create();
						}
						LoadUtils.createDialog(alertDialog, StartNurseActivity.this, R.string.data_add_text, true);
					}

					@Override
					public void onSuccess(Response<DriveValueDto> response) {
						super.onSuccess(response);
						alertDialog.dismiss();
						if (response.getStatus() == MyHttpCilent.SUCCESS) {
							DriveValueDto valueDto = response.getResponse();
							if (valueDto != null && valueDto.getDrive() != null) {
								mValueDto = valueDto;
								valueDto.setSkinId(mNurseScheme.getSkinId() + "");
								// Converts the drive value string into the byte packets later
								// written one by one.
								qudongList = QudongUtils.getQudong(valueDto.getDrive().getValue());
								/** 设置护理时长 */
								if ("15".equals(valueDto.getUseTime())) {
									BluStaValue.staticByte[6] = 15;
									BluStaValue.total_time = 900;
								} else if ("20".equals(valueDto.getUseTime())) {
									BluStaValue.staticByte[6] = 20;
									BluStaValue.total_time = 1200;
								} else {
									BluStaValue.staticByte[6] = 25;
									BluStaValue.total_time = 1500;
								}
								// The button is enabled only if no countdown has begun while the
								// request was in flight.
								if ((countTime == 0)) {
									mStartButton.setEnabled(true);
								}

								int sun = valueDto.getProductInfo().getSumNumber();
								int use = valueDto.getProductInfo().getUsedNumber();
								// Remaining uses are the total minus used, e.g. 10 − 3 shows "7".
								mRemainText.setText((sun - use) + "");
							} else {
								showToast(R.string.msg_get_qudong_failed);
							}
						} else if (response.getStatus() == 7) {
							// Status 7 gets the "count used up" toast instead of the generic
							// failure.
							showToast(R.string.msg_count_useup);
						} else {
							// Any other status goes through onFailure, which locks the start
							// button.
							onFailure(response.getMessage());
						}
					}

					@Override
					public void onFailure(Object error) {
						super.onFailure(error);
						alertDialog.dismiss();
						mStartButton.setEnabled(false);
						Toast.makeText(StartNurseActivity.this, R.string.msg_get_qudong_failed, Toast.LENGTH_LONG).show();
					}
				});
	}

	private void resend() {
		// Background thread: resets progress, marks the selected effect as running, writes the
		// packet at sendSize, waits 8 s, then rewrites the packet at the current sendSize up to
		// five times, 2 s apart, while packets remain.
		mStartButton.setEnabled(false);
		new Thread() {

			public void run() {
				try {
					sendDriverFinished = false;
					BluStaValue.sendSize = 0;
					BluStaValue.remaining_time = 0;
					BluStaValue.isReduce = false;
					String name = mNurseScheme.getName();
					String jingdou = getResources().getString(R.string.qudou);
					String danban = getResources().getString(R.string.danban);
					String xiaowen = getResources().getString(R.string.xiaowen);
					// Same name-to-type mapping as init, recomputed here from the scheme name.
					int selectedType = name.equals(jingdou) ? 2 : name.equals(danban) ? 3 : name.equals(xiaowen) ? 4 : 5;
					// The selected type puts 2 in one position of initState: type 4 uses the
					// first, 2 the second, 3 the third and 5 the fourth.
					switch (selectedType) {
					case 2:
						InitEffectStateUtils.initState(0, 2, 0, 0);
						break;
					case 3:
						InitEffectStateUtils.initState(0, 0, 2, 0);
						break;
					case 4:
						InitEffectStateUtils.initState(2, 0, 0, 0);
						break;
					case 5:
						InitEffectStateUtils.initState(0, 0, 0, 2);
						break;
					}
					BluStaValue.qudongList = qudongList;
					BluStaValue.isStart = true;
					boolean result = false;
					BluetoothLeService server = MyApp.getmBluetoothLeService();
					// sendSize was just zeroed, so this writes the first packet.
					if (server != null && BluStaValue.qudongList.size() > BluStaValue.sendSize) {
						result = server.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff4-0000-1000-8000-00805f9b34fb",
								BluStaValue.qudongList.get(BluStaValue.sendSize));
					} else {
						MyApp.initBlueTooth();
						server = MyApp.getmBluetoothLeService();
						if (server != null && BluStaValue.qudongList.size() > BluStaValue.sendSize) {
							result = server.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff4-0000-1000-8000-00805f9b34fb",
									BluStaValue.qudongList.get(BluStaValue.sendSize));
						}
					}

					if (!result && server != null && BluStaValue.qudongList.size() > BluStaValue.sendSize) {
						server.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb",
								"0000fff4-0000-1000-8000-00805f9b34fb", BluStaValue.qudongList.get(BluStaValue.sendSize));
					}
					// 发送第一条驱动数据后等待8秒
					Thread.sleep(8 * 1000);
					int index = 0;
					// sendSize is reread on every pass, so if it grows the next unsent packet is
					// written. The worst case is 8 + 5 × 2 = 18 s, inside the 30 s timeout.
					while (BluStaValue.sendSize < BluStaValue.qudongList.size() && index < 5) {
						LogUtils.e("重新发送" + index);
						if (server != null && BluStaValue.qudongList.size() > BluStaValue.sendSize) {
							server.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff4-0000-1000-8000-00805f9b34fb",
									BluStaValue.qudongList.get(BluStaValue.sendSize));
						} else {
							MyApp.initBlueTooth();
							server = MyApp.getmBluetoothLeService();
							if (server != null && BluStaValue.qudongList.size() > BluStaValue.sendSize) {
								server.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff4-0000-1000-8000-00805f9b34fb",
										BluStaValue.qudongList.get(BluStaValue.sendSize));
							}
						}
						index++;
						Thread.sleep(2 * 1000);
					}
				} catch (InterruptedException | IndexOutOfBoundsException e) {
					// The start timeout may clear the list between a size check and get.
					e.printStackTrace();
				} finally {
					// Lets MSG_START_TIMEOUT decide, even if the thread ended by exception.
					sendDriverFinished = true;
				}
			}
		}.start();
	}

	/**
	 * 获取会员信息，更新对应属性
	 */
	private void setNurseScheme() {
		// A null skin type becomes 5 and the literal "null" becomes 1; the other fields must be
		// numeric strings or Integer.parseInt throws NumberFormatException.
		MemberDTO user = SharePreferenceUser.readShareMember(this);
		mNurseScheme.setSkinId(user.getSkinType() == null ? 5 : Integer.parseInt(user.getSkinType().equals("null") ? "1" : user.getSkinType()));
		mNurseScheme.setYww(Integer.parseInt(user.getYww()));
		mNurseScheme.setEt(Integer.parseInt(user.getEt()));
		mNurseScheme.setLj(Integer.parseInt(user.getLj()));
		mNurseScheme.setXb(Integer.parseInt(user.getXb()));
	}

	private void uploadUsageRecode() {
		// If the device is disconnected, the dialog is cancelled and mRunnable returns home after
		// 2 s. Otherwise a usage record is uploaded before any packet is sent.
		if (!BluStaValue.deviceConnctState) {
			alertDialog.cancel();
			showToast(R.string.msg_device_disconnected_turn2homepage);
			mHandler.postDelayed(mRunnable, 2000);
		} else {
			MyApp.getHttp().uploadUsageRecode(mNurseScheme.getName(), mNurseScheme.getSkinId(), BluStaValue.address,
					new AdapterCallBack<UsageRecordDTO>() {
						@Override
						public void onSuccess(Response<UsageRecordDTO> response) {
							super.onSuccess(response);
							UsageRecordDTO mUsageRecord = response.getResponse();
							ProductDTO product = mUsageRecord == null ? null : mUsageRecord.getProduct();
							if (response.getStatus() == MyHttpCilent.SUCCESS) {
								// Only a negative remaining count blocks the start; exactly zero
								// still proceeds.
								if (product.getSumNumber() - product.getUsedNumber() < 0) {
									alertDialog.cancel();
									showToast(R.string.text_already_use_up);
								} else {
									try {
										// Stores the fetched drive data under the device type as a
										// key, e.g. "2".
										ObjectIO.writeObject(StartNurseActivity.this, BluStaValue.selectType + "", mValueDto);
									} catch (IOException e) {
										e.printStackTrace();
									}
									resend();
									// Arms the 30 s start timeout that MSG_START_TIMEOUT
									// evaluates.
									mHandler.postDelayed(mStartTimeoutRunnable, 30000);
								}
							} else {
								onFailure(response.getMessage());
							}
						}

						@Override
						public void onFailure(Object error) {
							super.onFailure(error);
							alertDialog.cancel();
							showToast(R.string.msg_upload_failed_stop_start);
						}
					});
		}
	}

	private void initNurseDialog() {
		// Confirmation dialog: the config text shows the stopping dialog and calls stopNurse, and
		// the cancel text just closes it.
		final AlertDialog dialog = DialogUtils.createDiaLog(this, R.layout.dailog_accountsrecharge, 0.75f, 0.26f);
		View thisDialog = dialog.getWindow().getDecorView();
		dialog.setCancelable(true);
		TextView one = (TextView) thisDialog.findViewById(R.id.dialog_accounts_title);
		TextView two = (TextView) thisDialog.findViewById(R.id.dialog_accounts_config);
		two.setTextColor(getResources().getColor(R.color.black_two_color));
		one.setText(R.string.text_other_subject_running);
		TextView three = (TextView) thisDialog.findViewById(R.id.dialog_accounts_cancel);
		three.setTextColor(Color.parseColor("#FF8B00"));
		two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LoadUtils.createDialog(alertDialog, StartNurseActivity.this, R.string.load_stopping, true);
				alertDialog.setCancelable(false);
				stopNurse();
			}
		});
		dialog.show();
		three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
