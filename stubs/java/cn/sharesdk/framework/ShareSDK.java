// Plain stand-in for the ShareSDK sign-in/share service (none can be had here): hands out the platforms and keeps the last share.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();
	static volatile String lastPlatform;
	static volatile Platform.ShareParams lastParams;

	public static void initSDK(Context context) {
	}

	/** Drops the platform objects and with them the listeners set on them. */
	public static synchronized void stopSDK(Context context) {
		PLATFORMS.clear();
	}

	/** The platform of that name, or null for a name no platform has. */
	public static synchronized Platform getPlatform(String name) {
		Platform p = PLATFORMS.get(name);
		if (p == null) {
			if (QQ.NAME.equals(name)) {
				p = new QQ();
			} else if (Wechat.NAME.equals(name)) {
				p = new Wechat();
			} else if (WechatMoments.NAME.equals(name)) {
				p = new WechatMoments();
			} else if (SinaWeibo.NAME.equals(name)) {
				p = new SinaWeibo();
			} else {
				return null;
			}
			PLATFORMS.put(name, p);
		}
		return p;
	}

	/** Name of the platform the last share went to, or null. */
	public static String getLastSharePlatform() {
		return lastPlatform;
	}

	/** What the last share handed to its platform, or null. */
	public static Platform.ShareParams getLastShareParams() {
		return lastParams;
	}
}
