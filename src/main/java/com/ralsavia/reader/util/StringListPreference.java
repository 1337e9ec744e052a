package com.ralsavia.reader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.Iterator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.logging.Assertions;

/**
 * Helper class to store ArrayList of String into a shared preferences using a String key.
 *
 */
public class StringListPreference implements Iterable<String> {
  private final String key;
  private final Context context;
  private ArrayList<String> items;

  /**
   * @param key The key to use to access the common preference file
   * @param context The application context
   */
  public StringListPreference(String key, Context context) {
    this.key = key;
    this.context = context;
    items = loadItems();
  }

  /**
   * Appends a value to the list of strings. The change is persisted to the storage immediately.
   *
   * @param item The item to append
   */
  public void addItem(String item) {
    if (items == null) {
      items = new ArrayList<>();
    }

    items.add(item);
    saveItems();
  }

  /**
   * Removes an item from the list of strings. This method ensures that the list is properly
   * initialized before checking if the item exists. The change is persisted to the storage
   * immediately.
   *
   * @param item The item to remove
   */
  public void removeItem(String item) {
    Assertions.assertNotNull(items);
    items.remove(item);
    saveItems();
  }

  /**
   * Checks if the list has been initialized.
   *
   * @return True if the list has not been initialized yet
   */
  public boolean isUninitialized() {
    return items == null;
  }

  /**
   * Access the value of an item on a specific position
   *
   * @param position The position of the item to retrieve
   * @return The value of the item
   */
  public String getItem(int position) {
    return items.get(position);
  }

  /**
   * @return The size of the items list.
   */
  public int size() {
    return items != null ? items.size() : -1;
  }

  /**
   * Create an iterator to cycle through the list of string items and operate on them. The
   * operations performed on the items with this iterator <b>are not</b> persisted automatically. To
   * persist the items they have to be saved explicitly.
   *
   * @return The iterator to be used. Its element is {String}
   */
  @Override
  public Iterator<String> iterator() {
    return new ArrayList<>(items).iterator();
  }

  public static void saveList(Context context, String key, ArrayList<String> values) {
    SharedPreferences preference = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
    Editor prefEditor = preference.edit();
    Gson gson = new Gson();
    String json = gson.toJson(values);
    prefEditor.putString(key, json);
    prefEditor.commit();
  }

  /**
   * Persist the list of items to a shared preferences object using as key the string provided at
   * class initialization time
   */
  private void saveItems() {
    SharedPreferences preference = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
    Editor prefEditor = preference.edit();
    Gson gson = new Gson();
    String json = items != null ? gson.toJson(items) : null;
    prefEditor.putString(key, json);
    prefEditor.commit();
  }

  /**
   * Loads the previously saved list of strings
   *
   * @return The ArrayList of strings.
   */
  private ArrayList<String> loadItems() {
    SharedPreferences preference = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
    String listJson = preference.getString(key, "");
    ArrayList<String> result = null;

    if (!StringUtils.isEmpty(listJson)) {
      Gson gson = new Gson();
      result = gson.fromJson(listJson, new TypeToken<ArrayList<String>>() {
      }.getType());
    }

    return result;
  }
}
