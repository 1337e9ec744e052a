/*
 * Builds a JSON object of device details, starting from an empty object and copying five string
 * values from RalsaviaAppState under new key names. A JSONException on one key is logged and that
 * key skipped, so the result can be partial.
 */
package com.ralsavia.paperlitcore.api;

import com.ralsavia.reader.RalsaviaAppState;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoJson extends JsonDataObject<DeviceInfoJson> {

    private RalsaviaAppState deviceInfo;

    public DeviceInfoJson(RalsaviaAppState deviceInfo) {
        this.deviceInfo = deviceInfo;
        setData("{}");
    }

    private void putDeviceValue(String key, String deviceInfoKey) {
        try {
            super.putValue(key, (Object) deviceInfo.getString(deviceInfoKey));
        } catch (JSONException e) {
            Logger.error("Exception filling device data for key [" + key + "]: " + e.getMessage());
        }
    }

    /**
     * Each call puts all five keys again into the same underlying object and returns its JSON.
     */
    public JSONObject toDeviceJson() {
        putDeviceValue("UUID", "deviceId");
        putDeviceValue("DeviceType", "model");
        putDeviceValue("OS", "systemName");
        putDeviceValue("OS Version", "systemVersion");
        putDeviceValue("App Version", "bundleVersion");

        return getJson();
    }
}
