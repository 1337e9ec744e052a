/*
 * Parses menu data into a list of item configurations, keeping only entries whose isEnabled flag
 * is true. setData is routed through parse, which has the base class take the data and then
 * rebuilds the item list that getItems returns.
 */
package com.ralsavia.paperlitcore.configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.reader.util.JsonDataObject;

public class MenuItemsConfiguration extends JsonDataObject {

    /**
     * Stays null until setData or parse runs, so getItems returns null before then.
     */
    private List<MenuItemConfiguration> items = null;

    @Override
    public JsonDataObject setData(String data) {
        return parse(data);
    }

    public MenuItemsConfiguration parse(String data) {
        MenuItemsConfiguration menu = (MenuItemsConfiguration) super.setData(data);
        loadItems();
        return menu;
    }

    private void loadItems() {
        JSONArray array = getItemsArray();
            if (array != null) {
                items = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    try {
                        // If an element is not an object or lacks isEnabled, a JSONException is
                        // printed and only that entry is skipped.
                        JSONObject itemObject = (JSONObject) array.get(i);
                        boolean enabled = itemObject.getBoolean("isEnabled");
                        if (enabled) {
                            MenuItemConfiguration menuItem = new MenuItemConfiguration().setData(itemObject.toString());
                            items.add(menuItem);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The empty list is immutable.
                items = Collections.emptyList();
            }
    }

    List<MenuItemConfiguration> getItems() {
        return items;
    }
}
