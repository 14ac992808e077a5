// Working replacement for the NetworkBench APM JSONArray wrapper: hands straight on to new JSONArray.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class NBSJSONArrayInstrumentation {
	public static JSONArray init(String json) throws JSONException {
		return new JSONArray(json);
	}
}
