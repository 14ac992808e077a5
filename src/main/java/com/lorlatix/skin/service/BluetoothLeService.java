/*
 * Runs one BLE link to the device. connect opens GATT, discovery finds service fff0, notifications
 * are turned on for fff4, and ready then broadcasts CONNECT and queues the ask frame. Outgoing
 * frames pass through a queue pumped on the main thread with at most one write in flight; each
 * write callback frees the slot. GATT callbacks are re-posted to the main thread and dropped
 * unless they come from the current mGatt. onFrame turns device frames into BluStaValue fields
 * plus a broadcast; onAck steps through qudongList one frame per ack, and mTick counts
 * remaining_time down.
 */
package com.lorlatix.skin.service;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;
import java.util.UUID;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lorlatix.skin.BluStaValue;
import com.lorlatix.skin.utils.BatteryUtils;
import com.lorlatix.skin.utils.InitEffectStateUtils;
import com.lorlatix.skin.utils.SynchronizeStaticUtils;

/**
 * 蓝牙BLE服务：连接设备、写入指令帧、解析设备回复并广播 com.example.bluetooth.*。
 * State goes to BluStaValue before each broadcast; receivers read the statics, never extras.
 */
public class BluetoothLeService extends Service {

	public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID CHAR_UUID = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
	public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/**
	 * Each broadcast action is this prefix plus a name, e.g. com.example.bluetooth.FINISH.
	 */
	private static final String ACTION = "com.example.bluetooth.";

	private Context mContext;
	private Handler mHandler;
	private volatile BluetoothGatt mGatt;
	private String mAddress;
	/**
	 * True from STATE_CONNECTED until linkLost; disconnect uses it to choose between asking the
	 * stack to disconnect and tearing down at once.
	 */
	private boolean mConnected;
	/**
	 * The two IMEI halves from REP_ID frames, joined when REP_RANDOM arrives.
	 */
	private String mIdPart1 = "", mIdPart2 = "";
	// 写队列：同一时间只有一个写操作
	private final LinkedList<Object[]> mQueue = new LinkedList<Object[]>();
	/**
	 * True while a characteristic or descriptor write is waiting for its callback.
	 */
	private boolean mWriting;
	private final IBinder mBinder = new Binder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/** 初始化：保存上下文（广播、BluetoothManager）和主线程Handler */
	public boolean initialize(Context context) {
		mContext = context;
		mHandler = new Handler(Looper.getMainLooper());
		// Only reports whether the system has a Bluetooth service; nothing is connected yet.
		return context.getSystemService(Context.BLUETOOTH_SERVICE) != null;
	}

	/** 连接设备（先断开当前连接） */
	public boolean connect(String address) {
		if (address == null || mContext == null) {
			return false;
		}
		// Upper case is the form checkBluetoothAddress accepts and the form stored in
		// BluStaValue.deviceAddress.
		String mac = address.trim().toUpperCase(Locale.US);
		if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
			return false;
		}
		BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
		if (adapter == null) {
			return false;
		}
		// 先断开旧连接，旧GATT的回调不再处理
		boolean wasUp = mConnected || BluStaValue.deviceConnctState;
		BluetoothGatt old = mGatt;
		// Cleared before the old link is closed, so its late callbacks fail the gatt == mGatt
		// checks; linkLost then finds mGatt null and only resets state and broadcasts DISCONNECT.
		mGatt = null;
		mConnected = false;
		if (old != null) {
			old.disconnect();
			old.close();
		}
		// Only a link that was up sends DISCONNECT, so a first connect broadcasts nothing here.
		if (wasUp) {
			linkLost();
		}
		mAddress = mac;
		// With autoConnect false the stack makes one direct attempt, and the result arrives later
		// in onConnectionStateChange, so true only means the attempt started.
		mGatt = adapter.getRemoteDevice(mac).connectGatt(mContext, false, mCallback);
		return mGatt != null;
	}

	/** 断开连接 */
	public void disconnect() {
		// While connected, teardown waits for the STATE_DISCONNECTED callback, which calls
		// linkLost; otherwise linkLost runs now.
		if (mGatt != null && mConnected) {
			mGatt.disconnect();
		} else {
			linkLost();
		}
	}

	/** 写一帧：复制后排队，返回是否找到特征值 */
	public boolean writeCharacteristic(String serviceUuid, String charUuid, byte[] value) {
		BluetoothGatt gatt = mGatt;
		if (gatt == null || value == null) {
			return false;
		}
		BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
		BluetoothGattCharacteristic ch = service == null ? null : service.getCharacteristic(UUID.fromString(charUuid));
		if (ch == null) {
			return false;
		}
		synchronized (mQueue) {
			// The bytes are copied, so the caller can change or reuse its array, such as the
			// shared BluStaValue frames, after queuing.
			mQueue.add(new Object[] { ch, value.clone() });
		}
		// The pump runs on the main thread, so writes start there whatever thread called this
		// method.
		mHandler.post(mPump);
		// True only means the frame was queued; if the stack refuses the write later, the frame is
		// dropped without notice.
		return true;
	}

	private final Runnable mPump = new Runnable() {
		@Override
		public void run() {
			Object[] w;
			synchronized (mQueue) {
				// Returns while a write is in flight; writeDone posts the pump again when that
				// write ends.
				if (mWriting || mQueue.isEmpty()) {
					return;
				}
				w = mQueue.poll();
				mWriting = true;
			}
			BluetoothGattCharacteristic ch = (BluetoothGattCharacteristic) w[0];
			BluetoothGatt gatt = mGatt;
			ch.setValue((byte[]) w[1]);
			ch.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			// If the link is gone or the stack refuses the write, no callback will come, so the
			// slot is freed at once and the next entry is tried.
			if (gatt == null || !gatt.writeCharacteristic(ch)) {
				writeDone();
			}
		}
	};

	private void writeDone() {
		synchronized (mQueue) {
			mWriting = false;
		}
		// Posting the pump lets the next queued frame start.
		mHandler.post(mPump);
	}

	private void write(byte[] value) {
		writeCharacteristic(SERVICE_UUID.toString(), CHAR_UUID.toString(), value);
	}

	// 回调在Binder线程，转到主线程处理
	private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
			mHandler.post(new Runnable() {
				public void run() {
					// Events from a replaced or closed GATT are ignored.
					if (gatt != mGatt) {
						return;
					}
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						mConnected = true;
						// Services must be discovered before getService can find fff0.
						gatt.discoverServices();
					} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						// Covers both a requested disconnect and a dropped link.
						linkLost();
					}
				}
			});
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
			mHandler.post(new Runnable() {
				public void run() {
					if (gatt == mGatt) {
						enableNotification(gatt);
					}
				}
			});
		}

		@Override
		public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			mHandler.post(new Runnable() {
				public void run() {
					if (gatt == mGatt) {
						// ready runs whatever the descriptor write's status was, so it also runs
						// when enabling notifications failed.
						ready();
					}
				}
			});
		}

		@Override
		public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
			mHandler.post(new Runnable() {
				public void run() {
					if (gatt == mGatt) {
						// Frees the write slot for the next queued frame, whatever the status.
						writeDone();
					}
				}
			});
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch, byte[] value) {
			// The platform calls one of these two overloads; both go through received.
			received(gatt, value);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
			received(gatt, ch.getValue());
		}
	};

	private void received(final BluetoothGatt gatt, byte[] value) {
		if (value == null) {
			return;
		}
		// Copied before posting, because the next notification can overwrite the characteristic's
		// value before the main thread runs.
		final byte[] frame = value.clone();
		mHandler.post(new Runnable() {
			public void run() {
				if (gatt == mGatt) {
					onFrame(frame);
				}
			}
		});
	}

	/** 打开fff4的通知；没有fff0/fff4就断开 */
	private void enableNotification(BluetoothGatt gatt) {
		BluetoothGattService service = gatt.getService(SERVICE_UUID);
		BluetoothGattCharacteristic ch = service == null ? null : service.getCharacteristic(CHAR_UUID);
		if (ch == null) {
			// mConnected is true at this point, so this asks the stack to disconnect, and linkLost
			// follows from the callback.
			disconnect();
			return;
		}
		gatt.setCharacteristicNotification(ch, true);
		BluetoothGattDescriptor cccd = ch.getDescriptor(CCCD_UUID);
		if (cccd == null) {
			// Without a CCCD descriptor there is nothing to write, so setup finishes here.
			ready();
			return;
		}
		synchronized (mQueue) {
			// Blocks the pump while the descriptor write is pending; ready clears the flag through
			// writeDone.
			mWriting = true;
		}
		cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		if (!gatt.writeDescriptor(cccd)) {
			// ready runs even when the stack refuses the descriptor write, in which case
			// notifications may never arrive.
			ready();
		}
	}

	/** 连接完成：广播CONNECT并询问设备 */
	private void ready() {
		BluStaValue.deviceConnctState = true;
		BluStaValue.deviceAddress = mAddress;
		BluStaValue.IstwoReadID = true;
		// id and random are cleared, so they hold values again only after the next REP_RANDOM
		// frame.
		BluStaValue.id = null;
		BluStaValue.random = null;
		send("CONNECT");
		// Queued while mWriting may still be set by the descriptor write; the writeDone call next
		// clears it and pumps, so the ask frame goes out.
		write(BluStaValue.askByte);
		writeDone();
	}

	/** 连接断开 */
	private void linkLost() {
		BluetoothGatt gatt = mGatt;
		mGatt = null;
		if (gatt != null) {
			gatt.close();
		}
		mConnected = false;
		synchronized (mQueue) {
			mQueue.clear();
			mWriting = false;
		}
		// Shared state is reset before DISCONNECT is sent, so receivers read the link as down.
		BluStaValue.deviceConnctState = false;
		BluStaValue.deviceAddress = "";
		BluStaValue.isRun = false;
		BluStaValue.disconnState = false;
		stopTick();
		send("DISCONNECT");
	}

	/** 处理设备发来的一帧 */
	private void onFrame(byte[] f) {
		// Frames shorter than 20 bytes, or not starting with 0xEB, are dropped.
		if (f.length < 20 || f[0] != BluStaValue.REPLY_HEAD) {
			return;
		}
		switch (f[1]) {
		case BluStaValue.REP_ACK:
			// f[2] is the command being acknowledged and f[3] its checksum, read unsigned.
			onAck(f[2], f[3] & 0xFF);
			break;
		case BluStaValue.REP_ID:
			// Reads up to 16 ASCII characters from byte 3 and stops at the first zero byte.
			String part = ascii(f, 3, 16);
			if (f[2] == 1) {
				mIdPart1 = part;
				// Part 1 resets part 2, so halves from two different reads are never mixed.
				mIdPart2 = "";
			} else {
				mIdPart2 = part;
			}
			break;
		case BluStaValue.REP_RANDOM:
			// Joins whatever halves arrived earlier; if no REP_ID frame came, id is an empty
			// string.
			BluStaValue.id = mIdPart1 + mIdPart2;
			// Bytes 4 to 11 as 16 upper-case hex digits.
			BluStaValue.random = hex(f, 4, 8);
			BluStaValue.permission = f[2] & 0xFF;
			// A firmware byte of 2 or more means the device acks pause and continue itself.
			BluStaValue.isNewVesion = (f[3] & 0xFF) >= 2;
			send("GET_ID");
			break;
		case BluStaValue.REP_STATE:
			int mode = f[4] & 0xFF, run = f[5] & 0xFF;
			InitEffectStateUtils.initRunState(mContext, mode, run);
			if (run == 1 || run == 2) {
				// Passes the whole frame as hex, 40 digits for a 20-byte frame.
				SynchronizeStaticUtils.syncSta(mContext, hex(f, 0, f.length));
				// Big-endian seconds: bytes 0x02 and 0x58 give 2*256 + 88 = 600.
				BluStaValue.remaining_time = ((f[7] & 0xFF) << 8) | (f[8] & 0xFF);
				BluStaValue.isRun = true;
				// A paused run (1) keeps isRun true but stops the countdown.
				if (run == 2) {
					startTick();
				} else {
					stopTick();
				}
			} else {
				BluStaValue.isRun = false;
				stopTick();
			}
			// Sent for every state frame, whether or not a run is active.
			send("ACTION_GET_TIMEPERMISSION");
			break;
		case BluStaValue.REP_REMAIN:
			// Same big-endian reading as the state frame, taken from bytes 2 and 3.
			BluStaValue.remaining_time = ((f[2] & 0xFF) << 8) | (f[3] & 0xFF);
			send("RMAINING_TIME");
			break;
		case BluStaValue.REP_BATTERY:
			BluStaValue.percentage = BatteryUtils.getBatteryPercentage(f[2] & 0xFF);
			// Any nonzero value in byte 3 means charging.
			BluStaValue.isBattery = f[3] != 0;
			send("BATTERY");
			break;
		case BluStaValue.REP_FINISH:
			BluStaValue.remaining_time = 0;
			BluStaValue.isRun = false;
			stopTick();
			send("FINISH");
			break;
		case BluStaValue.REP_ERROR:
			send("ACTION_DATA_REEOR");
			break;
		}
	}

	/** 回执：驱动帧发下一条，停止/暂停/继续 */
	private void onAck(byte cmd, int sum) {
		switch (cmd) {
		case BluStaValue.CMD_DRIVE:
		case BluStaValue.CMD_STATIC:
			ArrayList<byte[]> list = BluStaValue.qudongList;
			int i = BluStaValue.sendSize;
			// The ack must match the frame at sendSize by checksum; a duplicate, late or foreign
			// ack fails this test and changes nothing.
			if (i >= list.size() || sum(list.get(i)) != sum) {
				return;
			}
			// The next frame is written only now, so frames go out one per ack. Example: with 12
			// frames, the ack for index 11 sets sendSize to 12 and the run starts.
			BluStaValue.sendSize = ++i;
			if (i < list.size()) {
				write(list.get(i));
			} else {
				// The countdown starts from total_time, and the running mode becomes selectType.
				BluStaValue.remaining_time = BluStaValue.total_time;
				BluStaValue.timePermission = BluStaValue.selectType;
				BluStaValue.isStart = true;
				BluStaValue.isRun = true;
				startTick();
				send("ACTION_RUN_SUCCESS");
			}
			break;
		case BluStaValue.CMD_STOP:
			// Also moves sendSize on by one.
			BluStaValue.sendSize++;
			BluStaValue.isResquest = true;
			BluStaValue.isRun = false;
			stopTick();
			send("ACTION_CANCEL");
			break;
		case BluStaValue.CMD_PAUSE:
			// 旧固件由界面自己切换并广播
			if (BluStaValue.isNewVesion) {
				BluStaValue.isStart = false;
				send("ACTION_PAUSE");
			}
			break;
		case BluStaValue.CMD_CONTINUE:
			if (BluStaValue.isNewVesion) {
				BluStaValue.isStart = true;
				send("ACTION_CONTINUE");
			}
			break;
		}
	}

	// 每秒倒计时
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// The tick keeps rescheduling itself until stopTick, but it only decrements while
			// isStart is true, the mode is 2 to 5 and time is left; while paused it runs without
			// counting.
			if (BluStaValue.isStart && BluStaValue.timePermission >= 2 && BluStaValue.timePermission <= 5
					&& BluStaValue.remaining_time > 0) {
				BluStaValue.remaining_time--;
				send("ACTION_COUNT_DOWN");
			}
			mHandler.postDelayed(this, 1000);
		}
	};

	private void startTick() {
		// Removing the pending tick first keeps a single tick queued, so repeated starts never
		// count down faster than once a second.
		mHandler.removeCallbacks(mTick);
		// The first decrement comes one second after start.
		mHandler.postDelayed(mTick, 1000);
	}

	private void stopTick() {
		mHandler.removeCallbacks(mTick);
	}

	private void send(String name) {
		mContext.sendBroadcast(new Intent(ACTION + name));
	}

	/**
	 * Unsigned byte sum kept to its low 8 bits. Example: a frame whose only nonzero bytes are EA,
	 * 04 and AE sums to 234 + 4 + 174 = 412, and 412 & 0xFF = 156.
	 */
	private static int sum(byte[] b) {
		int s = 0;
		for (byte x : b) {
			s += x & 0xFF;
		}
		return s & 0xFF;
	}

	private static String hex(byte[] b, int from, int n) {
		StringBuilder sb = new StringBuilder();
		// from + n must not exceed b.length, or this throws ArrayIndexOutOfBoundsException.
		for (int i = from; i < from + n; i++) {
			sb.append(String.format("%02X", b[i] & 0xFF));
		}
		return sb.toString();
	}

	private static String ascii(byte[] b, int from, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < from + n && b[i] != 0; i++) {
			// Each byte is cast straight to char, so a byte above 0x7F becomes a char in the
			// U+FF80 to U+FFFF range.
			sb.append((char) b[i]);
		}
		return sb.toString();
	}
}
