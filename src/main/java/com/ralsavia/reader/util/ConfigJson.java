/*
 * Extends JSONObject with a constructor that takes any map and with a deep conversion back to
 * plain Java maps and lists. toMap walks the object recursively: nested objects become HashMaps,
 * arrays become ArrayLists and JSON null becomes Java null, while other values stay as JSONObject
 * stored them.
 */
package com.ralsavia.reader.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A configuration JSON object that converts to and from plain maps and lists.
 */
public class ConfigJson extends JSONObject {

    public ConfigJson() {
        super();
    }

    public ConfigJson(Map<?, ?> map) throws JSONException {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Keys go through String.valueOf, so a null key becomes the key "null"; wrap turns
            // nested maps, collections and arrays into JSON types.
            put(String.valueOf(entry.getKey()), wrap(entry.getValue()));
        }
    }

    public ConfigJson(String json) throws JSONException {
        super(json);
    }

    /**
     * @return the content as maps, lists and values (JSON null as null)
     */
    public Map<String, Object> toMap() throws JSONException {
        return toMap(this);
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toValue(array.get(i)));
        }
        return list;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // JSONObject.NULL is compared by identity and replaced with null, so {"a": null} maps key
        // "a" to null instead of dropping it.
        return value == JSONObject.NULL ? null : value;
    }
}
