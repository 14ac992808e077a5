// Stand-in replacement of the xUtils 2 library, written for this project from its callers.
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Form fields, in the order added. */
public class RequestParams {
	private final List<String[]> params = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		params.add(new String[] { name, value });
	}

	/** UTF-8 form encoding (name=value&...); a null value goes out as the bare name. */
	public String getFormBody() {
		StringBuilder sb = new StringBuilder();
		for (String[] param : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(param[0], StandardCharsets.UTF_8));
			if (param[1] != null) {
				sb.append('=').append(URLEncoder.encode(param[1], StandardCharsets.UTF_8));
			}
		}
		return sb.toString();
	}
}
