/*
 * Shows the main screen as a three-tab FragmentTabHost and picks its tab layout and icon set from
 * a stored style value. During init it also starts location updates, chooses the starting tab from
 * the launch intent, and may start a Bluetooth connection when the stored member's product has no
 * uses left. It may also check for updates. While resumed, it registers the member id as the JPush
 * alias through mHandler, which posts the request again a minute later on result code 6002. The
 * back key needs two presses within two seconds to leave, unless BluStaValue.isRun is set.
 */
package com.lorlatix.skin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.networkbench.agent.impl.NBSAppAgent;
import com.lorlatix.skin.BluStaValue;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.fragment.DiaryFragment;
import com.lorlatix.skin.fragment.MyFragment;
import com.lorlatix.skin.fragment.NurseFragment;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.service.BluetoothLeService;
import com.lorlatix.skin.utils.ActivityCollectorUtils;
import com.lorlatix.skin.utils.AutoUpdate;
import com.lorlatix.skin.utils.ExampleUtil;
import com.lorlatix.skin.utils.ShardPreUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.lorlatix.skin.utils.ToastTool;

import java.util.Set;

public class HomeActivity extends BaseActivity {

	private LayoutInflater mLayoutInflater;

	@ViewInject(android.R.id.tabhost)
	private FragmentTabHost mTabHost;

	/**
	 * This array and the image and text arrays below are parallel: index i of each gives the
	 * fragment, icon and label of tab i, so all must keep the same length and order. The loop in
	 * init takes its bound from this array.
	 */
	private Class[] mFragmentArray = { NurseFragment.class,
			DiaryFragment.class,
			MyFragment.class };

	/**
	 * Icons used when the stored style is 1; mImageArray2 is used for every other style.
	 */
	private int[] mImageArray = new int[] { R.drawable.selector_nurse,
			R.drawable.selector_diary, R.drawable.selector_mine };

	private int[] mImageArray2 = new int[] { R.drawable.selector_nurse2,
			R.drawable.selector_diary2, R.drawable.selector_mine2 };

	private int[] mTextArray = new int[] { R.string.nurse, R.string.diary,
			R.string.my };
	private int value;
	private LocationClient mLocationClient = null;
	/**
	 * Last fix delivered to myListener; its address string is copied into BluStaValue.address.
	 */
	private BDLocation myLocation;

	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_main, R.layout.activity_main2);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY")
				.start(getApplicationContext());
		initLocation();
		mLayoutInflater = LayoutInflater.from(this);
		// setup must run before any addTab call; each tab's fragment is placed into the
		// R.id.realtabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		int count = mFragmentArray.length;
		for (int i = 0; i < count; i++) {

			// 为每一个Tab按钮设置图标、文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(getString(mTextArray[i]))
					.setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, mFragmentArray[i], null);

		}
		mTabHost.getTabWidget().setDividerDrawable(null);
		// All intent handling sits in one try block. A launch with no extras makes getExtras()
		// return null, which ends in the catch: the tab host keeps its first tab and there is no
		// auto-connect or update check.
		try {
			// A value of 0 opens the third tab; any other value, including the -1 default, opens
			// the first.
			value = this.getIntent().getExtras().getInt("value", -1);
			if (value == 0) {
				mTabHost.setCurrentTab(2);
			} else {
				mTabHost.setCurrentTab(0);
			}
			// The same "value" key is read again as a String. When it holds "default_connect", the
			// getInt above gets a type mismatch, falls back to -1, and the first tab opens.
			String connectState = this.getIntent().getStringExtra("value");
			MemberDTO memberDTO = SharePreferenceUser
					.readShareMember(HomeActivity.this);
			if ("default_connect".equals(connectState)
					&& memberDTO != null) {
				// Remaining uses are sum minus used. For example, sum 10 and used 10 gives 0, so a
				// stored MAC address triggers connectDevice; used 7 gives 3 and nothing happens.
				int sy =memberDTO.getProduct().getSumNumber()
						- memberDTO.getProduct()
								.getUsedNumber();
				if (sy <=0 &&memberDTO.getProduct().getMacAddr()!=null)//剩余次数小于等于0需要连接
					connectDevice(memberDTO.getProduct().getMacAddr());//自动连接
			}
			// Only access_point 2 constructs an AutoUpdate; the default 0 skips it.
			int access_point = this.getIntent().getIntExtra("access_point", 0);
			if (access_point == 2) {//最新版本通知
				new AutoUpdate(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the style flag into the typeStyle field of the superclass. Style 1 inflates
	 * tab_item_view and any other style tab_item_view2. The icon and label are then set from the
	 * arrays at the same index.
	 */
	private View getTabItemView(int index) {
		typeStyle = ShardPreUtils.readTypeStyle(this);
		View view;
		if (typeStyle == 1) {
			view = mLayoutInflater.inflate(R.layout.tab_item_view, null);
		} else {
			view = mLayoutInflater.inflate(R.layout.tab_item_view2, null);
		}
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		if (typeStyle == 1) {
			imageView.setImageResource(mImageArray[index]);
		} else {
			imageView.setImageResource(mImageArray2[index]);
		}
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextArray[index]);
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// The alias is the stored member's id as text; nothing is sent when no member is stored.
		if (SharePreferenceUser.readShareMember(this) != null) {
			setAlias(SharePreferenceUser.readShareMember(this).getId() + "");
		}
		// Registered on each resume and unregistered in onStop.
		registerViewReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterViewReceiver();
	}

	/**
	 * Asks the BluetoothLeService held by MyApp to connect to the address. If that service is
	 * null, it calls MyApp.initBlueTooth once and tries again, and only logs if the service is
	 * still null.
	 */
	private void connectDevice(String mDeviceAddress) {
		Log.e("json", "设备连接中");
		BluetoothLeService bluetoothService = MyApp.getmBluetoothLeService();
		if (bluetoothService != null) {
			Log.e("json", "设备连接开始");
			bluetoothService.connect(mDeviceAddress);
		} else {
			Log.e("json", "设备重连中");
			MyApp.initBlueTooth();
			bluetoothService = MyApp.getmBluetoothLeService();
			if (bluetoothService != null) {
				Log.e("json", "设备连接开始");
				bluetoothService.connect(mDeviceAddress);
			} else {
				Log.e("json", "bluetoothService为空");
			}
		}
	}

	/**
	 * True for the two seconds after a first back press; mTimeHandler resets it.
	 */
	private boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While BluStaValue.isRun is true, the back key is consumed with no action. Otherwise
		// exitProject runs and false is returned. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (BluStaValue.isRun) {

			} else {
				exitProject();

				return false;
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	Handler mTimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * 退出应用
	 */
	private void exitProject() {
		// The first press shows the exit toast and schedules a reset 2000 ms later. A second press
		// inside that window finishes all tracked activities and opens the home screen.
		if (!isExit) {
			isExit = true;
			ToastTool.showNormalShort(getString(R.string.exit_app));
			mTimeHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			ActivityCollectorUtils.finishAll();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		}
	}

	/**
	 * 定位监听，取得城市后停止定位
	 */
	public BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Every fix updates the shared address. A fix whose city is null or blank returns
			// early, so the client keeps scanning; the first fix with a city stops it.
			myLocation = location;
			BluStaValue.address = myLocation.getAddrStr();
			int local = location.getLocType();
			getErrorString(local);

			if (myLocation.getCity() == null
					|| myLocation.getCity().trim().length() <= 0) {
				// 定位失败
				return;
			}
			mLocationClient.stop();
		}
	};

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Scan span is 5000 ms, so fixes keep arriving every five seconds until the listener stops
		// the client.
		option.setScanSpan(5000);

		option.setOpenGps(true); // 打开gps
		option.setAddrType("all"); // 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);

		mLocationClient.start();

		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}
	}

	/**
	 * 返回定位结果码对应的描述
	 */
	public static String getErrorString(int errorCode) {
		// Codes without their own branch fall into two groups: outside 162..167 they give the
		// "other error" text, and inside that range the server-failure text. For example, 164
		// gives the server text and 170 the other-error text.
		String errorDescription = "";
		if (61 == errorCode) {
			errorDescription = "GPS定位结果";
		} else if (62 == errorCode) {
			errorDescription = "扫描整合定位依据失败。此时定位结果无效。";
		} else if (63 == errorCode) {
			errorDescription = "网络异常，没有成功向服务器发起请求。此时定位结果无效。";
		} else if (65 == errorCode) {
			errorDescription = "定位缓存的结果。";
		} else if (66 == errorCode) {
			errorDescription = "离线定位结果。通过requestOfflineLocaiton调用时对应的返回结果";
		} else if (67 == errorCode) {
			errorDescription = "离线定位失败。通过requestOfflineLocaiton调用时对应的返回结果";
		} else if (68 == errorCode) {
			errorDescription = "网络连接失败时，查找本地离线定位时对应的返回结果";
		} else if (161 == errorCode) {
			errorDescription = "表示网络定位结果";
		} else if (162 > errorCode || errorCode > 167) {
			errorDescription = "其它错误";
		} else {
			errorDescription = "服务端定位失败。";
		}
		return errorDescription;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时销毁定位
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();

	}

	// 极光推送 设置别名

	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * Code 0 ends the request. Code 6002 posts the same alias to mHandler after 60 000 ms, so the
	 * request is repeated. Any other code ends it after building a log string.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				break;
			case 6002:// 延迟重试
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				break;
			default:
				String logs = "Failed with errorCode = " + code;
			}
		}
	};

	/**
	 * Handles MSG_SET_ALIAS by passing msg.obj as the alias to JPush, with null tags and
	 * mAliasCallback; other message codes are ignored.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;

			default:

			}
		}
	};

	private void setAlias(String alias) {
		// Empty aliases, and aliases rejected by ExampleUtil.isValidTagAndAlias, are dropped
		// without any request.
		if (TextUtils.isEmpty(alias)) {
			return;
		}
		if (!ExampleUtil.isValidTagAndAlias(alias)) {
			return;
		}
		// 调用 Handler 来异步设置别名
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

}
