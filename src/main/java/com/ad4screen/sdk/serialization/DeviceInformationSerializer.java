/*
 * Flattens the pending update map of a DeviceInformation into a JSON array with one
 * {"key","action","value"} object per key. The array is wrapped under the class name with a
 * matching "type" tag, for DeviceInformationDeserializer to replay.
 */
package com.ad4screen.sdk.serialization;

import com.ad4screen.sdk.common.persistence.serialization.base.JsonSerializer;
import com.ad4screen.sdk.service.modules.profile.DeviceInformation;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @exclude
 */
public class DeviceInformationSerializer extends JsonSerializer<DeviceInformation>
{
    @Override
    public JSONObject serialize(DeviceInformation t) throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        JSONArray laDonneArray = new JSONArray();

        HashMap<String, DeviceInformation.Update> udiMap = t.getUdiMap();
        Set<String> keys = udiMap.keySet();

        // The map holds one Update per key, so each key yields exactly one array element; array
        // order follows the HashMap's iteration order.
        for (String key : keys)
        {
            JSONObject jsonItem = new JSONObject();

            DeviceInformation.Update value = udiMap.get(key);

            jsonItem.put("key", key);
            jsonItem.put("action", value.getAction());
            // Whatever getValue returns is stored unchanged; the deserializer reads it back as a
            // string.
            jsonItem.put("value", value.getValue());
            laDonneArray.put(jsonItem);
        }

        jsonObject.put("type", "com.ad4screen.sdk.service.modules.profile.DeviceInformation");
        jsonObject.put("com.ad4screen.sdk.service.modules.profile.DeviceInformation", laDonneArray);

        return jsonObject;
    }
}
