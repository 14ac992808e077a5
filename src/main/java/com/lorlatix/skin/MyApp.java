/*
 * Sets up app-wide singletons when the process starts: the HTTP client, push service, database
 * helper, bitmap loader and the BLE service object. It also registers one receiver for the
 * service's bluetooth broadcasts. The static getters hand these out to the rest of the app, so
 * they only hold values after onCreate has run. initBlueTooth reads instance, so it must run after
 * instance is assigned, as it does here.
 */
package com.lorlatix.skin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lorlatix.skin.net.MyHttpCilent;
import com.lorlatix.skin.receiver.BluBroadCast;
import com.lorlatix.skin.service.BluetoothLeService;

import java.io.File;
import java.util.Locale;

public class MyApp extends Application {

	private static MyApp instance;
	private static MyHttpCilent mHttp;
	private static BitmapUtils mBitmapUtils;
	/**
	 * Created directly with new in initBlueTooth rather than taken from the binding;
	 * getmBluetoothLeService returns this object.
	 */
	private static BluetoothLeService mBluetoothLeService;
	/**
	 * Holds bindService's result, so a later initBlueTooth call binds again only if the earlier
	 * bind failed.
	 */
	private static boolean isBound;
	private DbUtils mDbUtils;

	/** 分享用的图片路径 */
	public static String TEST_IMAGE;

	/** 绑定蓝牙服务用的连接，退出时由 IndexActivity 解绑 */
	public static ServiceConnection mServiceConnection = new ServiceConnection() {

		// Both callbacks are empty, so the binder the binding delivers is never used; the app
		// talks to the object held in mBluetoothLeService.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		TEST_IMAGE = getFilesDir().getAbsolutePath() + File.separator + "small_icon.jpg";
		mHttp = new MyHttpCilent(this);
		JPushInterface.init(this);
		// 每次启动都新建服务对象
		mBluetoothLeService = null;
		isBound = false;
		initBlueTooth();
		// 蓝牙状态广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.bluetooth.DISCONNECT");
		filter.addAction("com.example.bluetooth.FINISH");
		filter.addAction("com.example.bluetooth.ACTION_CANCEL");
		filter.addAction("com.example.bluetooth.ACTION_PAUSE");
		filter.addAction("com.example.bluetooth.ACTION_CONTINUE");
		filter.addAction("com.example.bluetooth.ACTION_RUN_SUCCESS");
		filter.addAction("com.example.bluetooth.ACTION_DATA_REEOR");
		// This receiver is never unregistered, so it lives as long as the process; its actions
		// share the com.example.bluetooth. prefix the service broadcasts with.
		registerReceiver(new BluBroadCast(), filter);
		mDbUtils = DbUtils.create(this);
		mBitmapUtils = new BitmapUtils(this);
	}

	public static MyApp getInstance() {
		return instance;
	}

	public static MyApp getApplication() {
		return instance;
	}

	/** true：界面用英文（系统语言不是中文） */
	public static boolean getLanguage() {
		// Only the language code is compared, so any Chinese locale, such as zh_CN or zh_TW,
		// returns false and every other language returns true.
		return !"zh".equals(Locale.getDefault().getLanguage());
	}

	public static MyHttpCilent getHttp() {
		return mHttp;
	}

	public static BitmapUtils getBitmapUtils() {
		return mBitmapUtils;
	}

	public DbUtils getDbUtils() {
		return mDbUtils;
	}

	public static BluetoothLeService getmBluetoothLeService() {
		return mBluetoothLeService;
	}

	/**
	 * 初始化蓝牙服务：对象为空时新建并初始化，服务只绑定一次
	 */
	public static void initBlueTooth() {
		if (mBluetoothLeService == null) {
			mBluetoothLeService = new BluetoothLeService();
			mBluetoothLeService.initialize(instance.getApplicationContext());
		}
		// If bindService returned false, isBound stays false and the next call tries to bind
		// again.
		if (!isBound) {
			isBound = instance.bindService(new Intent(instance, BluetoothLeService.class),
					mServiceConnection, BIND_AUTO_CREATE);
		}
	}
}
