// Plain stand-in for the Baidu location service (none can be had here): one fix, read from the platform's LocationManager and Geocoder.
package com.baidu.location;

public class BDLocation {
	static final int TypeGpsLocation = 61;
	static final int TypeNone = 62;
	static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final String city;
	private final String district;
	private final String addrStr;

	BDLocation(int locType, String city, String district, String addrStr) {
		this.locType = locType;
		this.city = city;
		this.district = district;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
