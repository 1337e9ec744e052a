package com.ralsavia.reader.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PPUser extends JSONObject {

    public PPUser(String jsonString) throws JSONException {
        super(jsonString);
    }

    /**
     * Obtain a value from the user info
     * @param key
     * @return the value found otherwise a empty string
     */
	private String getStringOrEmpty(String key) {
		String value = "";
		try {
			value = this.getString(key);
		} catch (JSONException e) {
			Log.d("Reader","PPUser.getUserString - exception trying to get the value for key: " + key,e);
		}
		return value;
	}

    public String getUserId() {
        return getStringOrEmpty("userId");
    }

    public String getUserEmail() {
        return getStringOrEmpty("userEmail");
    }
}
