/*
 * Replays the list of pending updates written by DeviceInformationSerializer onto a fresh
 * DeviceInformation. Each entry calls set, increment, decrement or delete according to its
 * "action" field.
 */
package com.ad4screen.sdk.serialization;

import com.ad4screen.sdk.common.persistence.serialization.base.JsonDeserializer;
import com.ad4screen.sdk.service.modules.profile.DeviceInformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deserializer the Device Information object.
 * 
 * @exclude
 */
public class DeviceInformationDeserializer extends JsonDeserializer
{
    @Override
    public DeviceInformation deserialize(String jsonString) throws JSONException
    {
        DeviceInformation result = new DeviceInformation();
        JSONObject data = new JSONObject(jsonString);
        JSONArray udis = data.getJSONArray("com.ad4screen.sdk.service.modules.profile.DeviceInformation");

        for (int i = 0; i < udis.length(); i++)
        {
            JSONObject object = udis.getJSONObject(i);
            // Each entry is matched by its action string; an entry whose action matches none of
            // the four branches is skipped without error.
            if (object.getString("action").equals("set"))
            {
                result.set(object.getString("key"), object.getString("value"));
            }
            else if (object.getString("action").equals("increment"))
            {
                // The amount is read as text and parsed, so
                // {"key":"visits","action":"increment","value":"2"} becomes increment("visits",
                // 2.0). Text that is not a number makes parseDouble throw NumberFormatException.
                result.increment(object.getString("key"), Double.parseDouble(object.getString("value")));
            }
            else if (object.getString("action").equals("decrement"))
            {
                result.decrement(object.getString("key"), Double.parseDouble(object.getString("value")));
            }
            else if (object.getString("action").equals("delete"))
            {
                result.delete(object.getString("key"));
            }

        }

        return result;
    }
}
