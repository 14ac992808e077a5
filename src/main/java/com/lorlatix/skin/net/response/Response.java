/*
 * Generic wrapper for a server reply: status, message and a payload of type T, all read-only and
 * filled by deserialization.
 */
package com.lorlatix.skin.net.response;

/**
 * 服务器返回的统一格式：状态码、消息、数据
 */
public class Response<T> {

	private int status;
	private String message;
	private T response;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public T getResponse() {
		return response;
	}
}
