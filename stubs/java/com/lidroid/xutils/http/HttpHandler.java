// Stand-in replacement of the xUtils 2 library, written for this project from its callers.
package com.lidroid.xutils.http;

/** One request sent by HttpUtils; once cancelled, its callback is told nothing more. */
public class HttpHandler<T> {
	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
