/*
 * Implements every Callback method as a no-op, so callers override only the methods they need,
 * such as onSuccess or onFailure.
 */
package com.lorlatix.skin.net;

import com.lorlatix.skin.net.response.Response;

/**
 * Callback 的空实现，调用方只重写需要的方法
 */
public abstract class AdapterCallBack<T> implements Callback<T> {

	@Override
	public void onSuccess(Response<T> entity) {
	}

	@Override
	public void onProgressUpdate() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void cancel() {
	}

	@Override
	public void onFailure(Object obj) {
	}
}
