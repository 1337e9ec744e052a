/*
 * Wraps a user account's JSON, exposing identity fields, profile details, the SSO session token
 * and the login expiry recorded for the current device. Profile getters return an empty string
 * instead of null when the profile or a field is absent, and two accounts are equal when their
 * ralsaviaId values match.
 */
package com.ralsavia.paperlitcore.domain;

import android.content.Context;

import com.ralsavia.paperlitcore.device.DeviceIdManager;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAccount extends JsonDataObject {

    /**
     * Key under which the SSO session token appears in the account JSON.
     */
    private final String SESSION_TOKEN_KEY = "SSOSessionToken";

    @Override
    public UserAccount setData(String json) {
        return this.parse(json);
    }

    public UserAccount parse(String json) {
        return (UserAccount) super.setData(json);
    }

    public String getRalsaviaId() {
        return getString("ralsaviaId");
    }

    public String getType() {
        return getString("type");
    }

    public String getLoginExpiry(Context ctx) {
        // The expiry is chosen by matching this device's id from DeviceIdManager against the
        // devices list.
        DeviceIdManager dm  = DeviceIdManager.getInstance();
        String deviceId = dm.getDeviceId();

        return findLoginExpiry(deviceId);
    }

    private String findLoginExpiry(String deviceId) {

        // This fallback is returned when no device entry matches, the list is empty, or a lookup
        // below throws.
        String loginExpiryDate = "1970-01-01 00:00:00";

        try {
            JSONArray devicesJa = getDevices();
            for (int deviceIndex = 0; deviceIndex < devicesJa.length(); deviceIndex++) {
                JSONObject deviceJo = (JSONObject) devicesJa.get(deviceIndex);
                // An entry with no deviceId makes get throw, which ends the search and leaves the
                // fallback value in place.
                if(deviceJo.get("deviceId").equals(deviceId)) {
                    Object expiryDate = deviceJo.get("loginExpiryDate");
                    if (expiryDate != null && expiryDate != JSONObject.NULL) {
                        loginExpiryDate = (String) expiryDate;
                    } else {
                        // A matching device with a null expiry gets this far-future value instead.
                        loginExpiryDate = "2030-01-01 00:00:00";
                    }
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return loginExpiryDate;
    }

    private JSONArray getDevices() {
        JSONArray devices;

        // devices is read as text and re-parsed; any failure yields an empty array so the loop in
        // findLoginExpiry simply does not run.
        String devicesJson = getString("devices");
        try {
            devices = new JSONArray(devicesJson);
        } catch (Exception e) {
            e.printStackTrace();
            devices = new JSONArray();
        }

        return devices;
    }


    private JSONObject getProfile() {
        Object value = getValue("profile");
        // A missing profile or one holding JSON null gives null, which each profile getter turns
        // into an empty string.
        if( value != null && !StringUtils.isEqual("null", value.toString())) {
            return (JSONObject) value;
        } else {
            return null;
        }
    }

    public String getPictureUrl() {
        JSONObject profile = getProfile();
        if (profile != null) {
            return profile.optString("picture");
        } else {
            return "";
        }
    }

    public String getName() {
        JSONObject profile = getProfile();
        // The comparison with "null" filters a JSON null that optString renders as text.
        if (profile != null && !StringUtils.isEqual("null", profile.optString("name"))) {
            return profile.optString("name");
        } else {
            return "";
        }
    }

    public String getLoginUserTrackingId() {
        return getString("loginUserTrackingId");
    }

    public String getEmail() {
        JSONObject profile = getProfile();
        if (profile != null && !StringUtils.isEqual("null", profile.optString("email"))) {
            return profile.optString("email");
        } else {
            return "";
        }
    }

    public String getLoginUserId() {
        return getString("loginUserId");
    }

    public String getLastName() {
        JSONObject profile = getProfile();
        if (profile != null && !StringUtils.isEqual("null", profile.optString("lastName"))) {
            return profile.optString("lastName");
        } else {
            return "";
        }
    }

    public String getSsoSessionToken() {
        // Returns an empty string rather than null when the key is absent.
        if (hasKey(SESSION_TOKEN_KEY)) {
            return getString(SESSION_TOKEN_KEY);
        } else {
            return "";
        }
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;

        if (obj == this) {
            equals = true;
        } else {
            if (obj != null && obj.getClass() == this.getClass()) {
                UserAccount rhs = (UserAccount) obj;
                equals = StringUtils.isEqual(this.getRalsaviaId(), rhs.getRalsaviaId());
            }
        }

        return equals;
    }

    public boolean hasRalsaviaId() {
        // True only for a non-null, non-empty id.
        return getRalsaviaId() != null && !StringUtils.isEmpty(getRalsaviaId());
    }
}
