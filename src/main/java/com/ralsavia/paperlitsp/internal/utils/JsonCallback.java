package com.ralsavia.paperlitsp.internal.utils;

import org.json.JSONObject;

public interface JsonCallback {
	/**
	 * Receives a JSON result.
	 * @param jsonObject the received object
	 */
	void onResult(JSONObject jsonObject);
}
