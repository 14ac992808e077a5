// Plain stand-in for the Baidu location service (none can be had here): while started, reports the platform's last known location every scan span.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final int FIRST_FIX_DELAY = 100;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			deliver();
			// A scan span under 1000 ms means a single fix.
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.postDelayed(scan, FIRST_FIX_DELAY);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for one fix now; ignored while not started. */
	public void requestLocation() {
		if (started) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (started) {
						deliver();
					}
				}
			});
		}
	}

	private void deliver() {
		BDLocation location = locate();
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(location);
		}
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		int type = BDLocation.TypeNone;
		if (manager != null) {
			if (option.openGps) {
				last = lastKnown(manager, LocationManager.GPS_PROVIDER);
				type = BDLocation.TypeGpsLocation;
			}
			if (last == null) {
				last = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
				type = BDLocation.TypeNetWorkLocation;
			}
		}
		if (last == null) {
			return new BDLocation(BDLocation.TypeNone, null, null, null);
		}
		Address address = null;
		try {
			if (Geocoder.isPresent()) {
				List<Address> found = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					address = found.get(0);
				}
			}
		} catch (Exception e) {
			// 无法解析地址
		}
		if (address == null) {
			return new BDLocation(type, null, null, null);
		}
		String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
		return new BDLocation(type, address.getLocality(), address.getSubLocality(), line);
	}

	private static Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
