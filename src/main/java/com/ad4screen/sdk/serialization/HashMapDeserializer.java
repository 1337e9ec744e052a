/*
 * Rebuilds a HashMap from the entry array written by HashMapSerializer, putting each entry's "key"
 * and "value" into a new map in array order.
 */
package com.ad4screen.sdk.serialization;

import java.util.HashMap;

import com.ad4screen.sdk.common.persistence.serialization.base.JsonDeserializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * From JsonString to HashMap.
 * 
 * @exclude
 */
public class HashMapDeserializer<T, V> extends JsonDeserializer
{
    @Override
    public HashMap<T, V> deserialize(String jsonString) throws JSONException
    {
        JSONObject data = new JSONObject(jsonString);

        HashMap<T, V> result = new HashMap<T, V>();
        JSONArray arrayData = data.getJSONArray("java.util.HashMap");

        for (int i = 0; i < arrayData.length(); i++)
        {
            JSONObject item = arrayData.getJSONObject(i);
            // Keys and values are cast unchecked from what org.json parsed. A repeated key keeps
            // the last value, and a missing field makes get throw JSONException.
            result.put((T) item.get("key"), (V) item.get("value"));
        }

        return result;
    }

    public String getTypeName()
    {
        return "java.util.HashMap";
    }
}
