/*
 * Adapts xUtils string replies to the app's Callback. onSuccess parses the body with Gson into a
 * Response, using the Type or Class given at construction. It handles the token-expired status and
 * then forwards the Response. Connection failures and JSON syntax errors reach onFailure with a
 * fixed message, and onStart is forwarded.
 */
package com.lorlatix.skin.net;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.utils.SharePreferenceUser;

import java.lang.reflect.Type;

/**
 * 
 * 描述:自定义请求响应回调 继承RequestCallBack实现 onSuccess onFailure等方法
 * 
 */
public class MyRequestCallBack extends RequestCallBack<String> {

	private static final int SUCCESS = 3;
	private Context mContext;
	private Type mType;
	private Class<?> mClazz;
	private Callback<?> mCallBack;
	Dialog dialog;

	/**
	 * This constructor leaves mType null; onSuccess then parses with clazz.
	 */
	public MyRequestCallBack(Context context, Callback<?> callBack,
			Class<?> clazz) {
		this.mContext = context;
		this.mCallBack = callBack;
		this.mClazz = clazz;
	}

	public MyRequestCallBack(Context context, Callback<?> callback, Type type) {
		this.mContext = context;
		this.mCallBack = callback;
		this.mType = type;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		@SuppressWarnings("rawtypes")
		Callback callback = mCallBack;
		try {
			if (callback != null) {
				Gson gson = new Gson();
				Log.d("response", "result ---> " + responseInfo.result.toString());
				// mType is used when present. With a Class, the parse uses that raw class.
				Response response = gson.fromJson(responseInfo.result.toString(), mType != null ? mType : mClazz);
				int status = response.getStatus();
				// token expired: clear the stored member and notify listeners
				if (status == MyHttpCilent.TOKENIS) {
					SharePreferenceUser.removeShareMember(mContext);
					Intent intent = new Intent();
					intent.setAction("token_past");
					mContext.sendBroadcast(intent);
				}
				callback.onSuccess(response);
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			// Malformed JSON becomes a failure with a fixed message instead of an exception.
			mCallBack.onFailure("解析错误！");
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		if (mCallBack != null) {
			LogUtils.i("连接服务器失败!");
			error.printStackTrace();
			mCallBack.onFailure("连接服务器失败!");
		}
	}

	@Override
	public void onStart() {
		if (mCallBack != null) {
			mCallBack.onStart();
		}
	}

}
