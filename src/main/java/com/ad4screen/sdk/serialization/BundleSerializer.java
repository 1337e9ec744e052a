/*
 * Writes a Bundle as a JSON object tagged with its class name. Each entry is copied as-is, and
 * nested bundles are handled by recursion so they get the same tagged wrapper.
 */
package com.ad4screen.sdk.serialization;

import android.os.Bundle;

import com.ad4screen.sdk.common.persistence.serialization.base.JsonSerializer;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleSerializer extends JsonSerializer<Bundle>
{
    @Override
    public JSONObject serialize(Bundle t) throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();

        Set<String> keys = t.keySet();
        for(String key : keys)
        {
            Object value = t.get(key);

            if(value instanceof Bundle)
            {
                // The nested result keeps its own "type" tag and payload key, which the recursive
                // branch of BundleDeserializer depends on.
                data.put(key, serialize(t.getBundle(key)));
            }
            else
            {
                data.put(key, value);
            }
        }

        jsonObject.put("type", "android.os.Bundle");
        jsonObject.put("android.os.Bundle", data);

        return jsonObject;
    }
}
