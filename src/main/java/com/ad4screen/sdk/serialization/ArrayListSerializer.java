/*
 * Turns an ArrayList into a JSON object holding a "type" tag and, under the same class name, an
 * array with one {"item": ...} wrapper per element, in list order. Persistable elements are nested
 * through ObjectSerializer, and every other element is stored as its raw value.
 */
package com.ad4screen.sdk.serialization;

import java.util.ArrayList;

import com.ad4screen.sdk.common.persistence.ObjectSerializer;
import com.ad4screen.sdk.common.persistence.Persistable;
import com.ad4screen.sdk.common.persistence.serialization.base.JsonSerializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArrayListSerializer<T> extends JsonSerializer<ArrayList<T>>
{
    @Override
    public JSONObject serialize(ArrayList<T> t) throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        JSONArray dataArray = new JSONArray();

        for (T data : t)
        {
            JSONObject jsonItem = new JSONObject();

            if (data instanceof Persistable)
            {
                jsonItem.put("item", new ObjectSerializer().serialize(data));
            }
            else
            {
                jsonItem.put("item", data);
            }

            dataArray.put(jsonItem);
        }

        // The type tag and the payload key share one string, and ArrayListDeserializer looks the
        // array up under that key.
        jsonObject.put("type", "java.util.ArrayList");
        jsonObject.put("java.util.ArrayList", dataArray);

        return jsonObject;
    }
}
