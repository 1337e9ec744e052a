/*
 * Rebuilds an ArrayList from the JSON that ArrayListSerializer writes: it reads the element array
 * stored under the class-name key and takes each element's "item" field, in array order.
 */
package com.ad4screen.sdk.serialization;

import java.util.ArrayList;

import com.ad4screen.sdk.common.persistence.serialization.base.JsonDeserializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArrayListDeserializer<T> extends JsonDeserializer
{
    @Override
    public ArrayList<T> deserialize(String jsonString) throws JSONException
    {
        JSONObject data = new JSONObject(jsonString);

        ArrayList<T> result = new ArrayList<T>();
        JSONArray arrayData = data.getJSONArray("java.util.ArrayList");

        for (int i = 0; i < arrayData.length(); i++)
        {
            JSONObject item = arrayData.getJSONObject(i);

            // The cast is unchecked, so the element is whatever org.json parsed, such as a String,
            // number, Boolean or nested JSONObject.
            result.add((T) item.get("item"));
        }

        return result;
    }

    public String getTypeName()
    {
        return "java.util.ArrayList";
    }
}
