package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a menuItem list that can be loaded from a configurationJson string.
 */
public class MenuItemList extends JsonDataObject {

    private final ArrayList<AppMenuItem> items = new ArrayList<>();

    @Override
    public JsonDataObject setData(String jsonData) {
        return parseJson(jsonData);
    }

    public MenuItemList parseJson(String jsonData) {
        // super.setData runs first so that getItemsArray sees the new data. items is final and
        // never cleared, so each parse appends to what is already there.
        MenuItemList menuItemList = (MenuItemList) super.setData(jsonData);
        loadItems();
        return menuItemList;
    }

    /**
     * Generates and adds the enabled MenuItems from configuration Json String
     */
    private void loadItems() {


        JSONArray jsonArray = getItemsArray();

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // A non-object entry throws ClassCastException, which is not caught here.
                    JSONObject jsonMenuItem = (JSONObject) jsonArray.get(i);
                    // If "isEnabled" is missing or not boolean, only that entry is skipped.
                    // Disabled items are never added.
                    boolean isEnabled = jsonMenuItem.getBoolean("isEnabled");
                    if (isEnabled) {
                        AppMenuItem menuItem = new AppMenuItem().setData(jsonMenuItem.toString());
                        items.add(menuItem);
                    }
                } catch (JSONException e) {
                    //noinspection CallToPrintStackTrace
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * @return a collection of menuItems.
     */
    public ArrayList<AppMenuItem> getItems() {
        return items;
    }

    /**
     * @return true if the menuItems contains an archive menu item.
     */
    public boolean hasArchive() {
        if (items.size() > 0) {
            for (AppMenuItem menuItem: items) {
                // Matches the exact, case-sensitive tag "archive".
                if ("archive".equals(menuItem.getTag())) {
                    return true;
                }
            }
        }
        return false;
    }
}
