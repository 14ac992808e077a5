// Plain stand-in for the JPush push service (none can be had here): keeps the alias and delivers pushes as app broadcasts.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean inited;
	private static String alias;

	public static void init(Context context) {
		inited = true;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		setAliasAndTags(context, alias, null, callback);
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
		JPushInterface.alias = alias;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}

	/** The alias last set, or null. */
	public static String getAlias() {
		return alias;
	}

	/**
	 * Delivers a custom message to this app when the push service was started (init) and the
	 * alias matches the one set; false when it is not delivered.
	 */
	public static boolean push(Context context, String alias, String extraJson) {
		if (!inited || alias == null || !alias.equals(JPushInterface.alias)) {
			return false;
		}
		send(context, ACTION_MESSAGE_RECEIVED, extraJson);
		return true;
	}

	/** The user opens a notification carrying extraJson. */
	public static void openNotification(Context context, String extraJson) {
		send(context, ACTION_NOTIFICATION_OPENED, extraJson);
	}

	private static void send(Context context, String action, String extraJson) {
		context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()).putExtra(EXTRA_EXTRA, extraJson));
	}
}
