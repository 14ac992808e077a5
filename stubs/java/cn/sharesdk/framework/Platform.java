// Plain stand-in for the ShareSDK sign-in/share service (none can be had here): a platform that signs in its local user and records what is shared.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void SSOSetting(boolean disabled) {
		ssoDisabled = disabled;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return PlatformDb.of(name);
	}

	public boolean isAuthValid() {
		return getDb().authorized;
	}

	/** Signs the local user in and reports userId, nickName, img and sex (m/f) as ACTION_USER_INFOR. */
	public void showUser(String account) {
		PlatformDb db = getDb();
		db.authorized = true;
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("userId", db.getUserId());
		res.put("nickName", db.getUserName());
		res.put("img", db.getUserIcon());
		res.put("sex", db.getUserGender());
		complete(ACTION_USER_INFOR, res);
	}

	/** Hands the params to the platform (kept in ShareSDK as the last share) and reports ACTION_SHARE. */
	public void share(ShareParams params) {
		ShareSDK.lastPlatform = name;
		ShareSDK.lastParams = params;
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onComplete(Platform.this, action, res);
				}
			});
		}
	}

	public static class ShareParams {
		private String text;
		private String title;
		private String url;
		private String titleUrl;
		private String imagePath;
		private String imageUrl;
		private int shareType;

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public String getTitleUrl() {
			return titleUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public int getShareType() {
			return shareType;
		}
	}
}
