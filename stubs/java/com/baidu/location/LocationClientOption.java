// Plain stand-in for the Baidu location service (none can be had here): the client's options.
package com.baidu.location;

public class LocationClientOption {
	String coorType;
	int scanSpan;
	boolean openGps;
	String addrType;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
