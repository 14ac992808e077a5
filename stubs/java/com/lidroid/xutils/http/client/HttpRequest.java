// Stand-in replacement of the xUtils 2 library, written for this project from its callers.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
