// Plain stand-in for the ShareSDK sign-in/share service (none can be had here): the local user kept for one platform.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
	private static final Map<String, PlatformDb> USERS = new HashMap<String, PlatformDb>();

	private final String userId;
	private final String userName;
	private final String userIcon = "";
	private final String userGender = "m";
	boolean authorized;

	private PlatformDb(String platformName) {
		userId = "local_" + platformName.toLowerCase();
		userName = platformName + " user";
	}

	/** The one local user of a platform, made on first use. */
	static synchronized PlatformDb of(String platformName) {
		PlatformDb db = USERS.get(platformName);
		if (db == null) {
			db = new PlatformDb(platformName);
			USERS.put(platformName, db);
		}
		return db;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserGender() {
		return userGender;
	}
}
