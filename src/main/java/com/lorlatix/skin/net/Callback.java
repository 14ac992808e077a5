/*
 * Callback for a request: start, progress, success with a typed Response, failure with any object,
 * and cancel.
 */
package com.lorlatix.skin.net;

import com.lorlatix.skin.net.response.Response;

public interface Callback<T> {

	public void onSuccess(Response<T> entity);

	public void onProgressUpdate();

	public void onStart();

	public void cancel();

	public void onFailure(Object obj);
}
