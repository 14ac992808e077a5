/*
 * Handles JPush broadcasts that carry a JSON payload in EXTRA_EXTRA, which Gson turns into a
 * MessageEntity. When the user opens a notification, the entity's news URL, if it has one, is
 * opened in a view activity. Every other action goes to saveMessage, which stores the entity in
 * the message database and then broadcasts a custom action so other components can react.
 */
package com.lorlatix.skin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlatix.skin.entity.MessageEntity;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.utils.ExampleUtil;
import com.lorlatix.skin.utils.MessageDBUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;

import java.lang.reflect.Type;

public class MyReceiver extends BroadcastReceiver {
	@SuppressWarnings("unused")
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (ExampleUtil.isEmpty(extras)) {
			} else {
				java.lang.reflect.Type type = new TypeToken<MessageEntity>() {
				}.getType();
				Gson gson = new Gson();
				MessageEntity message = gson.fromJson(extras, type);
				if (message.getNewsUrl() != null) {
					Intent mIntent = null;
					if (message.getNewsUrl().startsWith("http")) {
						mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + message.getNewsUrl()));
					} else {
						mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + message.getNewsUrl()));
					}
					// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
					// activity; excluding from recents keeps the opened page out of the
					// recent-tasks list.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(mIntent);
				}
			}
		} else {
			saveMessage(context, bundle);
		}
	}

	/**
	 * Saves the message. It does so only when the extras hold a non-empty
	 * EXTRA_EXTRA.
	 */
	private static void saveMessage(final Context context, Bundle bundle) {
		if (bundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (ExampleUtil.isEmpty(extras)) {
			} else {
				java.lang.reflect.Type type = new TypeToken<MessageEntity>() {
				}.getType();
				Gson gson = new Gson();
				MessageEntity message = gson.fromJson(extras, type);
				// The message is tagged with the saved member's id when a member is stored;
				// otherwise it is inserted untagged.
				MemberDTO dto = SharePreferenceUser.readShareMember(context);
				if (dto != null) {
					message.setTid(dto.getId());
				}
				MessageDBUtils.insertMessage(message);
				// Sent only after the insert, so receivers of this action can already read the new
				// row.
				Intent newsIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
				context.sendBroadcast(newsIntent);
			}
		}
	}
}
