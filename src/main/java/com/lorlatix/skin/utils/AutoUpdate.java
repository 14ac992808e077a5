/*
 * Asks the server for the latest version as soon as an instance is constructed. It compares the
 * returned versionCode with the installed one from UtilsTools.getVersion() and either offers a
 * dialog that opens the download url or reports the outcome. Failure and up-to-date results are
 * shown only for manual checks, so an automatic check stays silent unless an update is available.
 */
package com.lorlatix.skin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.net.AdapterCallBack;
import com.lorlatix.skin.net.MyHttpCilent;
import com.lorlatix.skin.net.response.Response;

/**
 * 检查新版本：服务器版本号大于本地时提示更新；手动检查时提示结果
 */
public class AutoUpdate {

	private Activity mActivity;
	/**
	 * True when the user asked for the check; showResult shows its toast only when this is set.
	 */
	private boolean isManual;

	public AutoUpdate(Activity activity) {
		// A check started through this constructor is automatic and silent unless an update is
		// found.
		this(activity, false);
	}

	public AutoUpdate(Activity activity, boolean manual) {
		this.mActivity = activity;
		this.isManual = manual;
		// The request starts inside the constructor, so creating the object is the whole API;
		// results arrive later through the callback.
		checkVersion();
	}

	private void checkVersion() {
		MyApp.getHttp().updateVersion(new AdapterCallBack<JsonObject>() {

			@Override
			public void onSuccess(Response<JsonObject> response) {
				JsonObject info = response.getResponse();
				// A non-success status, an empty body or a body without versionCode are all
				// treated like a network failure.
				if (response.getStatus() != MyHttpCilent.SUCCESS || info == null || !info.has("versionCode")) {
					showResult(R.string.msg_network_error_cannot_update);
					return;
				}
				int versionCode = info.get("versionCode").getAsInt();
				// A missing or JSON null url becomes an empty string, which blocks the dialog
				// below.
				String url = info.has("url") && !info.get("url").isJsonNull() ? info.get("url")
						.getAsString() : "";
				// Example: server 12, installed 11 and a url present shows the dialog; server 12
				// with no url, or server 11, falls through to the already-latest message.
				if (versionCode > UtilsTools.getVersion() && url.length() > 0) {
					String name = info.has("versionName") && !info.get("versionName").isJsonNull() ? info
							.get("versionName").getAsString() : "";
					showUpdateDialog(name, url);
				} else {
					showResult(R.string.msg_already_latest_version);
				}
			}

			@Override
			public void onFailure(Object obj) {
				showResult(R.string.msg_network_error_cannot_update);
			}
		}, new TypeToken<Response<JsonObject>>() {
		}.getType());
	}

	/** 只有手动检查才提示 */
	private void showResult(int resId) {
		if (isManual) {
			Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
		}
	}

	private void showUpdateDialog(String versionName, final String url) {
		// The response can arrive after the activity has started finishing; in that case no dialog
		// is built on it.
		if (mActivity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(mActivity).setTitle(R.string.version_update)
				.setMessage("v" + versionName)
				.setPositiveButton(R.string.now_update, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the server-supplied url with an ACTION_VIEW intent; the negative
						// button passes no listener, so it only dismisses the dialog.
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton(R.string.after_update, null).show();
	}
}
