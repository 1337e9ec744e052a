/*
 * Serializes a HashMap into a JSON object whose payload is an array of {"key","value"} objects for
 * HashMapDeserializer, stored under the class-name key beside a matching "type" tag. Persistable
 * keys and values are nested through ObjectSerializer, and others are stored raw. An entry is left
 * out when either side fails to serialize or the value is null.
 */
package com.ad4screen.sdk.serialization;

import java.util.HashMap;

import com.ad4screen.sdk.common.persistence.ObjectSerializer;
import com.ad4screen.sdk.common.persistence.Persistable;
import com.ad4screen.sdk.common.persistence.serialization.base.JsonSerializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * From HashMap to JSON
 * 
 * @exclude
 */
public class HashMapSerializer<T, V> extends JsonSerializer<HashMap<T, V>>
{

    @Override
    public JSONObject serialize(HashMap<T, V> t) throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        JSONArray dataArray = new JSONArray();

        // Array order follows the iteration order of the key set, which HashMap does not fix.
        for (T key : t.keySet())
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
                // Unlike ConcurrentHashMap, a HashMap may map a key to null, so for example {"a"
                // -> null, "b" -> 1} produces a single array element, the one for "b".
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

        jsonObject.put("type", "java.util.HashMap");
        jsonObject.put("java.util.HashMap", dataArray);

        return jsonObject;
    }
    
}
