package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * This model class encapsulates information about an item that will be visualized in the menu.
 */
public class AppMenuItem extends JsonDataObject<AppMenuItem> {

    public String getUrl() {
        return this.getString("url");
    }

    public String getIconUrl() {
        return  this.getString("iconUrl");
    }

    @Override
    public boolean isEnabled() {
        Object enabled;
        // Only a stored Boolean counts. With no data, a missing key or any non-Boolean value such
        // as the string "true", the item is disabled.
        if (hasData() && (enabled = getValue("isEnabled")) instanceof Boolean)
            return (boolean) enabled;
        return false;
    }

    public String getTag() {
        return this.getString("tag");
    }

    public String getTitle() {
        return this.getString("title");
    }

}
