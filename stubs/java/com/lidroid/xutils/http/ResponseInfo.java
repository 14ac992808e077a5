// Stand-in replacement of the xUtils 2 library, written for this project from its callers.
package com.lidroid.xutils.http;

/** A successful reply: for RequestCallBack<String>, result is the body text. */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
