/*
 * Serializes a ConcurrentHashMap into a JSON object whose payload, under the class-name key, is an
 * array of {"key","value"} objects, the format ConcurrentHashMapDeserializer reads. Persistable
 * keys and values are nested through ObjectSerializer, and others are stored raw. An entry is
 * dropped rather than written half-formed when either side cannot be serialized or the value is
 * missing.
 */
package com.ad4screen.sdk.serialization;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

import com.ad4screen.sdk.common.persistence.ObjectSerializer;
import com.ad4screen.sdk.common.persistence.Persistable;
import com.ad4screen.sdk.common.persistence.serialization.base.JsonSerializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @exclude
 */
public class ConcurrentHashMapSerializer<T, V> extends JsonSerializer<ConcurrentHashMap<T, V>>
{
    @Override
    public JSONObject serialize(ConcurrentHashMap<T, V> t) throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        JSONArray dataArray = new JSONArray();

        // keySet() called through AbstractMap, which returns a plain Set
        for (T key : ((AbstractMap<T, V>) t).keySet())
        {
            JSONObject jsonItem = new JSONObject();

            if (key instanceof Persistable)
            {
                JSONObject serializedKey = new ObjectSerializer().serialize(key);
                if (serializedKey != null)
                {
                    jsonItem.put("key", serializedKey);
                }
                else
                {
                    // Skip if failed to serialize
                    continue;
                }
            }
            else
            {
                jsonItem.put("key", key);
            }

            // The value is looked up again for each key, so it reflects the map at that moment
            // while other threads may still be writing to it.
            if (t.get(key) instanceof Persistable)
            {
                JSONObject serializedValue = new ObjectSerializer().serialize(t.get(key));
                if (serializedValue != null)
                {
                    jsonItem.put("value", serializedValue);
                }
                else
                {
                    // Skip if failed to serialize
                    continue;
                }
            }
            else
            {
                V value = t.get(key);
                // ConcurrentHashMap never holds null values, so get returns null here only when
                // the key was removed after the key set iterator yielded it.
                if (value != null)
                {
                    jsonItem.put("value", value);
                }
                else
                {
                    // Skip the whole entry if the value is null
                    continue;
                }
            }

            dataArray.put(jsonItem);
        }

        jsonObject.put("type", "java.util.concurrent.ConcurrentHashMap");
        jsonObject.put("java.util.concurrent.ConcurrentHashMap", dataArray);

        return jsonObject;
    }
}
