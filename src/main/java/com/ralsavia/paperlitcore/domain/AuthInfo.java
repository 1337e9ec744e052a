/*
 * Parses an access token and its lifetime from JSON, holds them in one shared instance and writes
 * each to the "Ralsavia" private preferences as it is set. The getters read those preferences when
 * the field still has its initial empty or zero value, so values stored earlier come back after a
 * restart.
 */
package com.ralsavia.paperlitcore.domain;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

/**
 * Holds the access token and its expiration time, persisted in shared preferences.
 */
public class AuthInfo extends JsonDataObject {
    /**
     * Created by the first getInstance call, and the context passed then is used for all later
     * preference access.
     */
    private static AuthInfo ourInstance;
    private String authToken = "";
    private long expirationTime = 0;
    private Context context;

    @Override
    public JsonDataObject setData(String authInfoJson) {
        // Calls load, which calls super.setData, so this override does not recurse.
        return load(authInfoJson);
    }

    private AuthInfo(Context context) {
        this.context = context;
    }

    public static AuthInfo getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new AuthInfo(context);
        }

        return ourInstance;
    }

    public AuthInfo load(String authInfoJson) {
        AuthInfo bundleList = (AuthInfo) super.setData(authInfoJson);

        JSONArray authTokenJson = (JSONArray) bundleList.getValue("items");
        // An empty array leaves the token and expiry unchanged, and only the first entry is read.
        if (authTokenJson.length() > 0) {
            JSONObject object = null;
            try {
                object = (JSONObject) authTokenJson.get(0);
                setAuthToken(object.getString("accessToken"));
                // If this read fails, the token set just above is kept.
                setExpiresInSeconds(object.getInt("expiresInSeconds"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return bundleList;
    }

    public String setAuthToken(String authToken) {
        this.authToken = authToken;
        context.getApplicationContext().getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit().putString("AuthInfo.authToken", this.authToken).apply();
        return authToken;
    }

    public void setExpiresInSeconds(long expiresInSeconds) {
        // Stores an absolute time: for 3600 seconds the expiry is now plus 3,600,000 ms.
        expirationTime = System.currentTimeMillis() + expiresInSeconds*1000;
        context.getApplicationContext().getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit().putLong("AuthInfo.expirationToken", expirationTime).apply();
    }

    public String getAuthToken() {
        if(StringUtils.isEmpty(authToken)) {
            SharedPreferences prefs = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
            // Passing the value through setAuthToken writes it back to the preferences.
            authToken = setAuthToken(prefs.getString("AuthInfo.authToken", ""));
        }
        return authToken;
    }

    public long getExpirationTime() {
        if(expirationTime == 0) {
            SharedPreferences prefs = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
            expirationTime = prefs.getLong("AuthInfo.expirationToken", 0);
        }
        return expirationTime;
    }
}
