// Plain stand-in for the Baidu location service (none can be had here): the fix listener.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
