/*
 * Rebuilds a ConcurrentHashMap from the entry array written by ConcurrentHashMapSerializer,
 * putting each entry's "key" and "value" straight into the new map.
 */
package com.ad4screen.sdk.serialization;

import java.util.concurrent.ConcurrentHashMap;

import com.ad4screen.sdk.common.persistence.serialization.base.JsonDeserializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * From JsonString to ConcurrentHashMap.
 * 
 * @exclude
 */
public class ConcurrentHashMapDeserializer<T, V> extends JsonDeserializer
{
    @Override
    public ConcurrentHashMap<T, V> deserialize(String jsonString) throws JSONException
    {
        JSONObject data = new JSONObject(jsonString);

        ConcurrentHashMap<T, V> result = new ConcurrentHashMap<T, V>();
        JSONArray arrayData = data.getJSONArray("java.util.concurrent.ConcurrentHashMap");

        for (int i = 0; i < arrayData.length(); i++)
        {
            JSONObject item = arrayData.getJSONObject(i);
            // Both halves are cast unchecked from whatever org.json parsed; a missing "key" or
            // "value" makes get throw JSONException.
            result.put((T) item.get("key"), (V) item.get("value"));
        }

        return result;
    }

    public String getTypeName()
    {
        return "java.util.concurrent.ConcurrentHashMap";
    }
}
