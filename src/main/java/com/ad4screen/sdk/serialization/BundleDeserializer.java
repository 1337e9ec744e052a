/*
 * Rebuilds an Android Bundle from the JSON written by BundleSerializer. Each key goes to the typed
 * put method that matches the Java type org.json produced for its value, and nested bundles are
 * handled by recursion.
 */
package com.ad4screen.sdk.serialization;

import android.os.Bundle;

import com.ad4screen.sdk.common.persistence.serialization.base.JsonDeserializer;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleDeserializer extends JsonDeserializer
{
    @Override
    public Bundle deserialize(String jsonString) throws JSONException 
    {
        // Unwraps the payload stored under the type name; the outer "type" tag is not read here.
        JSONObject data = new JSONObject(jsonString).getJSONObject("android.os.Bundle");
        Bundle bundle = new Bundle();

        Iterator<String> keys = data.keys();
        while(keys.hasNext())
        {
            String key = keys.next();
            Object value = data.get(key);

            // The branch order decides the Bundle type, so for example {"name":"a","flag":true}
            // gives putString("name","a") and then putBoolean("flag",true).
            if (value instanceof String)
            {
                bundle.putString(key, (String) value);
            }
            else if (value instanceof Boolean)
            {
                bundle.putBoolean(key, (Boolean) value);
            }
            else if (value instanceof Integer)
            {
                bundle.putInt(key, (Integer) value);
            }
            else if (value instanceof Long)
            {
                bundle.putLong(key, (Long) value);
            }
            else if (value instanceof Float)
            {
                bundle.putFloat(key, (Float) value);
            }
            else if (value instanceof Double)
            {
                bundle.putDouble(key, (Double) value);
            }
            else
            {
                // Any other value is taken as a nested bundle. Its text is parsed again by this
                // method, which expects the same {"android.os.Bundle": {...}} wrapper that
                // BundleSerializer writes for nested bundles.
                bundle.putBundle(key, this.deserialize(value.toString()));
            }
        }

        return bundle;
    }

    public String getTypeName()
    {
        return "android.os.Bundle";
    }
}
