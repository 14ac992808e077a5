// Stand-in replacement of the xUtils 2 library, written for this project from its callers.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** onStart runs on the thread that sends; onSuccess and onFailure run on the main looper. */
public abstract class RequestCallBack<T> {
	public void onStart() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
