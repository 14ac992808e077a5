// Stand-in for the skin-care device (a BLE peripheral, which cannot be had), for the tests and the start under
// Robolectric: it advertises itself to LE scans, answers GATT connections through Robolectric's Bluetooth shadows
// on service fff0 / characteristic fff4, and plays the frame protocol of DEVICE.md (b): identity, state, battery,
// drive data, start, stop, pause, continue, and a per-second session countdown on main-looper time.
package com.lorlatix.skin.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.lorlatix.skin.BluStaValue;
import com.lorlatix.skin.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class StandInDevice {

	/** The first product of the server stand-in's catalogue. */
	public static final String MAC = "02:00:00:00:00:01", IMEI = "860000000000000000001100";
	static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	static final UUID CHAR_UUID = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
	static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final String mac, imei;
	private int permission = 5, version = 2, battery = 150;
	private boolean charging;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Random random = new Random();
	private BluetoothDevice device;
	private Link link;
	private final List<byte[]> frames = new ArrayList<>(), drive = new ArrayList<>();
	private boolean newSet;
	private int mode, minutes, remaining, run;

	public StandInDevice(String mac, String imei) {
		this.mac = mac.toUpperCase();
		this.imei = imei;
	}

	/** Bluetooth on, the device known to the adapter and connectable, the finish sound playable, advertising. */
	public void switchOn() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(mac);
		shadowOf(device).setName(mac.replace(":", ""));
		shadowOf(device).setGattConnectionInterceptor(this::accept);
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + pkg + "/" + R.raw.sound),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		handler.removeCallbacks(advertise);
		handler.post(advertise);
	}

	/** The device drops the current link (out of range); a running session goes on. */
	public void dropLink() {
		if (link != null) {
			shadowOf(link.gatt).notifyDisconnection(mac);
		}
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setBattery(int raw, boolean charging) {
		this.battery = raw;
		this.charging = charging;
	}

	/** The 17-byte payloads of the stored drive frames. */
	public List<byte[]> getDrivePayloads() {
		return new ArrayList<>(drive);
	}

	/** Every frame written to fff4, in order. */
	public List<byte[]> getFramesReceived() {
		return new ArrayList<>(frames);
	}

	public int getMode() {
		return mode;
	}

	public int getMinutes() {
		return minutes;
	}

	public int getRemaining() {
		return remaining;
	}

	/** 0 idle, 1 paused, 2 running */
	public int getRun() {
		return run;
	}

	private final Runnable advertise = new Runnable() {
		@Override
		public void run() {
			byte[] name = mac.replace(":", "").getBytes();
			byte[] record = new byte[name.length + 2];
			record[0] = (byte) (name.length + 1);
			record[1] = 0x09; // complete local name
			System.arraycopy(name, 0, record, 2, name.length);
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
				cb.onLeScan(device, -60, record);
			}
			handler.postDelayed(this, 1000);
		}
	};

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (run == 2 && remaining > 0) {
				remaining--;
				if (remaining == 0) {
					endSession();
					tell(link, reply(BluStaValue.REP_FINISH));
					return;
				}
				if (remaining % 10 == 0) {
					byte[] f = reply(BluStaValue.REP_REMAIN);
					f[2] = (byte) (remaining >> 8);
					f[3] = (byte) remaining;
					tell(link, f);
				}
			}
			handler.postDelayed(this, 1000);
		}
	};

	/** A new GATT from the app's connectGatt: offer fff0/fff4, relay the app's callback, connect. */
	private void accept(BluetoothGatt gatt) {
		BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(CHAR_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		ch.addDescriptor(new BluetoothGattDescriptor(CCCD_UUID,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(ch);
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(ch);
		Link l = new Link(gatt, shadow.getGattCallback(), ch);
		shadow.setGattCallback(l);
		link = l;
		handler.post(() -> shadow.notifyConnection(mac));
	}

	/** Passes every callback on to the app's; reads the written frames and the CCCD. */
	private class Link extends BluetoothGattCallback {
		final BluetoothGatt gatt;
		final BluetoothGattCallback app;
		final BluetoothGattCharacteristic ch;
		boolean notifying;

		Link(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic ch) {
			this.gatt = gatt;
			this.app = app;
			this.ch = ch;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				notifying = false;
			}
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			byte[] b = shadowOf(g).getLatestWrittenBytes();
			app.onCharacteristicWrite(g, c, status);
			if (b != null && CHAR_UUID.equals(c.getUuid())) {
				byte[] frame = b.clone();
				handler.post(() -> receive(this, frame));
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			byte[] b = shadowOf(g).getLatestWrittenBytes();
			app.onDescriptorWrite(g, d, status);
			if (CCCD_UUID.equals(d.getUuid())) {
				notifying = Arrays.equals(b, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
			app.onCharacteristicRead(g, c, value, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			app.onCharacteristicRead(g, c, status);
		}

		@Override
		public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status, byte[] value) {
			app.onDescriptorRead(g, d, status, value);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
			app.onReadRemoteRssi(g, rssi, status);
		}

		@Override
		public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
			app.onMtuChanged(g, mtu, status);
		}

		@Override
		public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
			app.onPhyRead(g, txPhy, rxPhy, status);
		}

		@Override
		public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
			app.onPhyUpdate(g, txPhy, rxPhy, status);
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt g, int status) {
			app.onReliableWriteCompleted(g, status);
		}

		@Override
		public void onServiceChanged(BluetoothGatt g) {
			app.onServiceChanged(g);
		}
	}

	/** One frame from the app (DEVICE.md b). */
	private void receive(Link l, byte[] f) {
		frames.add(f);
		if (f.length != 20 || f[0] != BluStaValue.FRAME_HEAD || f[19] != BluStaValue.FRAME_TAIL) {
			error(l, f);
			return;
		}
		switch (f[1]) {
		case BluStaValue.CMD_ASK:
			tell(l, idPart(1));
			tell(l, idPart(2));
			byte[] r = reply(BluStaValue.REP_RANDOM);
			r[2] = (byte) permission;
			r[3] = (byte) version;
			byte[] rnd = new byte[8];
			random.nextBytes(rnd);
			System.arraycopy(rnd, 0, r, 4, 8);
			tell(l, r);
			tell(l, state());
			byte[] b = reply(BluStaValue.REP_BATTERY);
			b[2] = (byte) battery;
			b[3] = (byte) (charging ? 1 : 0);
			tell(l, b);
			break;
		case BluStaValue.CMD_DRIVE:
			if (newSet) {
				drive.clear();
				newSet = false;
			}
			if (drive.size() >= 11) {
				error(l, f);
				break;
			}
			drive.add(Arrays.copyOfRange(f, 2, 19));
			ack(l, f);
			break;
		case BluStaValue.CMD_STATIC:
			int m = f[4], min = f[6] & 0xFF;
			if (drive.size() != 11 || m < 2 || m > 5 || min <= 0) {
				error(l, f);
				break;
			}
			ack(l, f);
			newSet = true;
			mode = m;
			minutes = min;
			remaining = min * 60;
			run = 2;
			handler.removeCallbacks(tick);
			handler.postDelayed(tick, 1000);
			tell(l, state());
			break;
		case BluStaValue.CMD_STOP:
			ack(l, f);
			endSession();
			drive.clear();
			newSet = false;
			break;
		case BluStaValue.CMD_PAUSE:
			ack(l, f);
			if (run == 2) {
				run = 1;
			}
			break;
		case BluStaValue.CMD_CONTINUE:
			ack(l, f);
			if (run == 1) {
				run = 2;
			}
			break;
		default:
			error(l, f);
		}
	}

	private void endSession() {
		handler.removeCallbacks(tick);
		mode = minutes = remaining = run = 0;
	}

	private byte[] reply(byte code) {
		byte[] f = new byte[20];
		f[0] = BluStaValue.REPLY_HEAD;
		f[1] = code;
		f[19] = BluStaValue.FRAME_TAIL;
		return f;
	}

	private byte[] idPart(int n) {
		byte[] f = reply(BluStaValue.REP_ID);
		f[2] = (byte) n;
		byte[] ascii = imei.getBytes();
		for (int i = 0; i < 16 && (n - 1) * 16 + i < ascii.length; i++) {
			f[3 + i] = ascii[(n - 1) * 16 + i];
		}
		return f;
	}

	private byte[] state() {
		byte[] f = reply(BluStaValue.REP_STATE);
		f[4] = (byte) mode;
		f[5] = (byte) run;
		f[6] = (byte) minutes;
		f[7] = (byte) (remaining >> 8);
		f[8] = (byte) remaining;
		return f;
	}

	private void ack(Link l, byte[] frame) {
		int sum = 0;
		for (byte x : frame) {
			sum += x & 0xFF;
		}
		byte[] f = reply(BluStaValue.REP_ACK);
		f[2] = frame[1];
		f[3] = (byte) sum;
		tell(l, f);
	}

	private void error(Link l, byte[] frame) {
		byte[] f = reply(BluStaValue.REP_ERROR);
		f[2] = frame.length > 1 ? frame[1] : 0;
		tell(l, f);
	}

	/** A notification on fff4, posted to the main looper; only on a live link whose CCCD was enabled. */
	private void tell(Link l, byte[] f) {
		handler.post(() -> {
			if (l != null && l.notifying && shadowOf(l.gatt).isConnected()) {
				l.ch.setValue(f);
				l.app.onCharacteristicChanged(l.gatt, l.ch, f);
			}
		});
	}
}
