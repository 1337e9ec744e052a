/*
 * Keeps a set of strings as JSON array text under one key in the private "Ralsavia" preferences
 * file. Nothing is held in memory: each call reads the stored text, parses it into a HashSet,
 * changes it and writes it back, so element order is not kept and duplicates collapse.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Helper class to store a Set as Json format in a shared preferences using a String key.
 *
 */
public class StringSetPreference {
  private final String key;
  private final Context context;

  /**
   * @param key The key to use to access the common preference file
   * @param context The application context
   */
  public StringSetPreference(String key, Context context) {
    this.key = key;
    this.context = context;
  }

  /**
   * Returns true only if the item was present; storage is rewritten only then. Unparsable stored
   * text is logged and yields false.
   */
  public boolean removeString(String item) {
    String currentJson = loadJson();
    boolean contains = false;
    try {
      Set<String> actualList = parseSet(new JSONArray(currentJson));
      contains = actualList.remove(item);
      if (contains) {
        String newJson = new JSONArray(actualList).toString();
        saveJson(newJson);
      }
    } catch (JSONException e) {
      Log.e("Ralsavia", "PPPreferenceStringSetHelper.removeString - " + e.getMessage());
    }

    return contains;
  }

  /**
   * @return The string set created from the content in the preference file
   */
  public Set<String> getStrings() {
    String currentJson = loadJson();
    JSONArray setJson = new JSONArray();
    try {
      // Unparsable stored text is logged and an empty set is returned.
      setJson = new JSONArray(currentJson);
    } catch (JSONException je) {
      Log.e("Ralsavia", "PPPreferenceStringSetHelper.getSetString  ", je);
    }
    return parseSet(setJson);
  }

  public void addString(String newString) {
    String currentJson = loadJson();
    try {
      // Adding a string already present still rewrites the same set. If the stored text cannot be
      // parsed, the string is not added.
      Set<String> actualList = parseSet(new JSONArray(currentJson));
      actualList.add(newString);
      String newJson = new JSONArray(actualList).toString();
      saveJson(newJson);
    } catch (JSONException e) {
      Log.e("Ralsavia", "PPPreferenceStringSetHelper.addString - " + e.getMessage());
    }

  }

  private Set<String> parseSet(JSONArray setArray) {
    Set<String> result = new HashSet<>();

    for (int i = 0; i < setArray.length(); i++) {
      try {
        // An entry getString cannot read is logged and skipped, so the rest still load.
        result.add(setArray.getString(i));
      } catch (JSONException je) {
        Log.e("Ralsavia", "PPPreferenceStringSetHelper.getSetFromJsonArray - " + je.getMessage());
      }
    }

    return result;
  }

  private void saveJson(String newJson) {
    SharedPreferences preference = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
    Editor prefEditor = preference.edit();
    prefEditor.putString(key, newJson);
    // commit writes synchronously, so the next loadJson sees the new value.
    prefEditor.commit();
  }

  private String loadJson() {
    SharedPreferences preference = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
    // The "[]" default lets a key never written parse as an empty set.
    return preference.getString(key, "[]");
  }

}
