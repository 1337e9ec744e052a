/*
 * Gives typed access to a menu item's id, title and url, each read as a string from its JSON.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

public class MenuItemConfiguration extends JsonDataObject<MenuItemConfiguration> {

    public String getId() {
        return getString("id");
    }

    public String getTitle() {
        return getString("title");
    }

    public String getUrl() {
        return getString("url");
    }
}
