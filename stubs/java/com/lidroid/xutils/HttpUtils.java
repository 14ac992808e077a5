// Stand-in replacement of the xUtils 2 library, written for this project from its callers.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends form requests with HttpURLConnection on a small pool of worker threads and answers the callback on the
 * main looper: onSuccess for a 2xx reply, onFailure for any other status or an I/O error.
 */
public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread thread = new Thread(r, "HttpUtils");
		thread.setDaemon(true);
		return thread;
	});

	private int retryCount;
	private int timeout = 15000;

	/** Extra attempts after an I/O error; a POST is tried again only when it could not connect. */
	public void configRequestRetryCount(int count) {
		retryCount = count;
	}

	/** Connect and read timeout, in milliseconds. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	/** POST sends params as the form body, GET as the query string. */
	public <T> HttpHandler<T> send(final HttpMethod method, final String url, RequestParams params, final RequestCallBack<T> callBack) {
		final HttpHandler<T> handler = new HttpHandler<T>();
		final String form = params == null ? "" : params.getFormBody();
		callBack.onStart();
		EXECUTOR.execute(() -> execute(handler, method, url, form, callBack));
		return handler;
	}

	@SuppressWarnings("unchecked")
	private <T> void execute(HttpHandler<T> handler, HttpMethod method, String url, String form, RequestCallBack<T> callBack) {
		for (int attempt = 0; !handler.isCancelled(); attempt++) {
			HttpURLConnection conn = null;
			try {
				conn = open(method, url, form);
				int code = conn.getResponseCode();
				InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
				String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
				if (code / 100 == 2) {
					deliver(handler, () -> callBack.onSuccess(new ResponseInfo<T>((T) body)));
				} else {
					deliver(handler, () -> callBack.onFailure(new HttpException("HTTP " + code), body));
				}
				return;
			} catch (IOException e) {
				if (attempt >= retryCount || method == HttpMethod.POST && !(e instanceof ConnectException)) {
					deliver(handler, () -> callBack.onFailure(new HttpException(e), e.toString()));
					return;
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	private HttpURLConnection open(HttpMethod method, String url, String form) throws IOException {
		boolean get = method == HttpMethod.GET;
		if (get && !form.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + form;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setUseCaches(false);
		conn.setRequestMethod(method.name());
		if (!get) {
			byte[] bytes = form.getBytes(StandardCharsets.UTF_8);
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(bytes);
			}
		}
		return conn;
	}

	private static void deliver(final HttpHandler<?> handler, final Runnable callback) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!handler.isCancelled()) {
				callback.run();
			}
		});
	}
}
