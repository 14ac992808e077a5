// Plain stand-in for the ShareSDK third-party sign-in (none can be had here): signs in the platform's local user.
package cn.sharesdk.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class LoginAPI {
	private String platform;
	private OnLoginListener listener;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setOnLoginListener(OnLoginListener listener) {
		this.listener = listener;
	}

	/** On the main looper: onLogin(platform, userId/nickName/img/sex) for a known platform, else onLogin(platform, null); then onFinish. */
	public void login(Context context) {
		final OnLoginListener l = listener;
		Platform p = platform == null ? null : ShareSDK.getPlatform(platform);
		if (p == null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (l != null) {
						l.onLogin(platform, null);
						l.onFinish();
					}
				}
			});
			return;
		}
		p.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform pf, int action, HashMap<String, Object> res) {
				if (l != null) {
					l.onLogin(pf.getName(), res);
					l.onFinish();
				}
			}

			@Override
			public void onError(Platform pf, int action, Throwable t) {
				if (l != null) {
					l.onFinish();
				}
			}

			@Override
			public void onCancel(Platform pf, int action) {
				if (l != null) {
					l.onFinish();
				}
			}
		});
		p.showUser(null);
	}
}
