package com.ralsavia.reader.util;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.logging.Logger;

/**
 * Wraps a JSONObject. Most getters and putValue throw IllegalStateException when no data has been
 * set.
 */
public abstract class JsonDataObject<T extends JsonDataObject> {
  private JSONObject data;

  /**
   * Set the data for this object.
   *
   * @param data {@link String} The data as JSON String
   * @return this object for method chaining
   */
  @SuppressWarnings("unchecked")
  public T setData(String data) {
    try {
      // If parsing fails, the previous data is kept and this object is still returned.
      this.data = new JSONObject(data);
    } catch (JSONException | NullPointerException e) {
      Logger.debug("PPJsonDataObject.setData - the data provided is not valid" + e);
    }

    return (T) this;
  }

  /**
   * Set the data for the object by reading from a file. The method assumes that the file encoding
   * if UTF-8
   *
   * @param dataFile A {@link File} the file to use as data provider
   * @return this object for method chaining
   */
  public T setDataFromFile(File dataFile) {
    return setData(RalsaviaUtilities.readFileAsUtf8(dataFile.getAbsolutePath()));
  }

  /**
   * Provides information if any data is set for the object.
   *
   * @return True if any content data has been set.
   */
  public boolean hasData() {
    // False for an empty object "{}" as well as for missing data.
    return data != null && data.keys() != null && data.keys().hasNext();
  }

  /**
   * "items" is read as text and parsed again. Returns null when the key is absent, the value is
   * empty, or it is not a JSON array.
   */
  protected JSONArray getItemsArray() {
    if (!hasKey("items")) {
      return null;
    }

    String jsonArrayString = getString("items");
    JSONArray jsonArray = null;
    if (!StringUtils.isEmpty(jsonArrayString)) {
      try {
        jsonArray = new JSONArray(jsonArrayString);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return jsonArray;
  }

  /**
   * Never returns null. With no items the array has length zero. If a getString fails, that slot
   * and all later slots stay null.
   */
  protected String[] getItemsStrings() {
    JSONArray array = getItemsArray();
    String[] entries = new String[0];

    if (array != null) {
      try {
        entries = new String[array.length()];
        for (int i = 0; i < entries.length; i++) {
          entries[i] = array.getString(i);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return entries;
  }

  /**
   * Retrieves the {@link String} for the specified key.
   *
   * @param key A {@link String} The key
   * @return The value
   */
  public String getString(String key) {
    Object objValue = getValue(key);
    String value = null;
    // JSON null becomes Java null. Other types are turned into text, so 5 becomes "5".
    if (objValue != null && !JSONObject.NULL.equals(objValue)) {
      value = objValue.toString();
    }
    return value;
  }

  /**
   * Retrieves a {@link String} object. If the object is not a String or a String is not available, a
   * default value is returned
   *
   * @param key The key for the String object
   * @param defaultValue The default value to return
   * @return The String value or the default value
   */
  public String optString(String key, String defaultValue) {
    String result = defaultValue;
    try {
      Object obj = data.get(key);
      // Only real String values count. A number stored under the key yields the default, not its
      // text.
      if (obj instanceof String) {
        result = (String) obj;
      }
    } catch (JSONException j) {
      Logger.warn("Error trying to retrieve the String value for key [" + key + "] - " + j.getMessage());
    } catch (NullPointerException e) {
      throw new IllegalStateException("The object has no data assigned");
    }
    return result;
  }

  /**
   * Retrieves an int value. If the object is not an Integer, a default value is returned
   *
   * @param key The key for the int object
   * @param defaultValue The default value to return
   * @return The int value or the default value
   */
  public int optInt(String key, int defaultValue) {
    int result = defaultValue;
    try {
      Object obj = data.get(key);
      // Only Integer values count. Values such as 2.0, or numbers parsed as Long, yield the
      // default.
      if (obj instanceof Integer) {
        result = (int) obj;
      }
    } catch (JSONException j) {
      Logger.warn("Error trying to retrieve the integer value for key [" + key + "] - " + j.getMessage());
    } catch (NullPointerException e) {
      throw new IllegalStateException("The object has no data assigned");
    }
    return result;
  }

  /**
   * Checks if the data has entry identified by the provided key
   *
   * @param key The key to check
   * @return True if an entry for the key exists
   */
  public boolean hasKey(String key) {
    return data != null && data.has(key);
  }

  /**
   * Access a generic value in the data.
   *
   * @param key The key for the value
   * @return The value to be retrieved
   */
  public Object getValue(String key) {
    Object retrieved = null;
    try {
      retrieved = data.get(key);
    } catch (JSONException j) {
      Logger.warn("Error trying to retrieve the value for key [" + key + "] - " + j.getMessage());
    } catch (NullPointerException e) {
      throw new IllegalStateException("The object has no data assigned");
    }
    return retrieved;
  }

  public boolean getBoolean(String key) {
    if (hasKey(key)) {
      Object enabledValue = getValue(key);
      if (enabledValue != null && !StringUtils.isEqual("null", enabledValue.toString())) {
        // Only Boolean values return true. The text "true" gives false.
        if (enabledValue instanceof Boolean) {
          return (boolean) enabledValue;
        }
      }
    }
    return false;
  }

  /**
   * Set a generic value in the data.
   *
   * @param key The key for the value
   * @param value The value to set
   */
  public void putValue(String key, Object value) {
    try {
      data.put(key, value);
    } catch (JSONException j) {
      Logger.warn("Error trying to setting the value for key [" + key + "] - " + j.getMessage());
    } catch (NullPointerException e) {
      throw new IllegalStateException("The object has no data assigned");
    }
  }

  /**
   * Merge the provided JSON data with the current data. Any new entry is added to the data and the
   * entries that exists in both objects are replaced with the provided values, except for JSON
   * objects entries, that are subject to a recursive merging. The JSON arrays will be handled as
   * single values meaning if a conflicting entry exists, it will be replace completely. If the
   * types of values do not match, a {@link IllegalArgumentException} is thrown to prevent
   * invalid data entries. The method will attempt to complete the data merging. Any merge
   * operation that fails will be logged.
   *
   * @param data The data to merge
   * @throws IllegalArgumentException Thrown if the provided JSON data has values with different
   * types compared to the current data
   */
  public void mergeData(String data) {
    String lastProcessKey = "";
    try {
      // The merge runs on a copy. this.data is replaced only when every key merged without
      // exception. An IllegalArgumentException from mergeKey is not caught here, so it leaves the
      // data unchanged.
      JSONObject mergedData = new JSONObject(this.data.toString());
      JSONObject newData = new JSONObject(data);

      // Merge each key of the new data
      Iterator<String> newDataIterator = newData.keys();
      while (newDataIterator.hasNext()) {
        final String key = newDataIterator.next();
        lastProcessKey = key;
        mergeKey(key, mergedData, newData);
      }

      this.data = mergedData;

    } catch (JSONException j) {
      Logger.warn("Error trying to setting the value for key [" + lastProcessKey + "] - " + j.getMessage());
    } catch (NullPointerException e) {
      throw new IllegalStateException("The object has no data assigned");
    }
  }

  /**
   * Merge the provided JSON data with the base data for a single data entry. If the key exists in
   * the base data an additional check is performed to ensure that the two values types match.
   * Similarly to {@link #mergeData(String)}
   *
   * @param key The key for the data to be replaced
   * @param mergedData The base data for the merging
   * @param newData The new data to add to the existing one
   * @throws IllegalArgumentException Thrown if the provided JSON data has values with different
   * types compared to the current data
   */
  private void mergeKey(String key, JSONObject mergedData, JSONObject newData) {
    try {
      if (mergedData.has(key)) {
        Object oldValue = mergedData.get(key);
        Object newValue = newData.get(key);

        // Types must match by exact class, so 1 against 1.5 (Integer against Double) throws. JSON
        // null on either side allows the value to be replaced.
        if (newValue.getClass().equals(oldValue.getClass()) || newValue.equals(JSONObject.NULL) || oldValue.equals(JSONObject.NULL)) {
          // If the value is another JSONObject we should add the new data to it
          // otherwise, replace with the new one
          if (oldValue instanceof JSONObject && newValue instanceof JSONObject) {
            // Nested objects are merged key by key into the copied child, so keys that exist only
            // in the old child are kept.
            JSONObject childMergeData = (JSONObject) oldValue;
            JSONObject newChild = (JSONObject) newValue;
            Iterator<String> childIterator = newChild.keys();

            // In this case the new data value is another data object, meaning
            // that our merge logic applies to it as well
            while (childIterator.hasNext()) {
              String childKey = childIterator.next();
              mergeKey(childKey, childMergeData, newChild);
            }
          }
          // Otherwise we simply add the data to our merged data. This includes the special case of JSONArrays
          else {
            // Arrays and scalars are replaced as a whole, never merged element by element.
            mergedData.put(key, newValue);
          }
        } else {
          throw new IllegalArgumentException("Provided data for key [" + key + "] has different value types compared to the base");
        }

      }
      // Otherwise we are adding new data to our base data
      else {
        mergedData.put(key, newData.get(key));
      }

    } catch (JSONException e) {
      // A JSONException affects only this key. The caller keeps merging the remaining keys.
      Logger.error("Error merging the data for key: " + key);
    }
  }

  @Override
  public String toString() {
    return data.toString();
  }

  public JSONObject getJson() {
    return data;
  }

  @Override
  public boolean equals(Object o) {
    boolean result = false;
    if (o != null && o instanceof JsonDataObject) {
      // Two objects are equal when their serialized JSON text is identical.
      result = o.toString().equals(this.toString());
    }
    return result;
  }

  public boolean isEnabled() {
    if (hasData()) {
      Object flag = getValue("enabled");
      if (flag instanceof Boolean) {
        return (boolean) flag;
      }
    }
    return false;
  }

  protected boolean isEmptyValue(String value) {
    // Also treats the literal text "null" as empty.
    return StringUtils.isEmpty(value) || "null".equals(value);
  }
}
