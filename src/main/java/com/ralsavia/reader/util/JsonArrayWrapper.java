/*
 * Converts any Java array, primitive ones included, into a JSONArray by reading each element
 * through reflection and wrapping it with ConfigJson.wrap; anything that is not an array is
 * rejected with a JSONException.
 */
package com.ralsavia.reader.util;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayWrapper extends JSONArray {
  public JsonArrayWrapper(Object array) throws JSONException {
    if (!array.getClass().isArray()) {
      throw new JSONException("Not a primitive array: " + array.getClass());
    }
    final int length = Array.getLength(array);
    for (int i = 0; i < length; ++i) {
      put(ConfigJson.wrap(Array.get(array, i)));
    }
  }
}
