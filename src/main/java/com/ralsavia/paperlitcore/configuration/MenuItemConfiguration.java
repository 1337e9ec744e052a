package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

public class MenuItemConfiguration extends JsonDataObject<MenuItemConfiguration> {

    public String getId() {
        return getString2("id");
    }

    public String getTitle() {
        return getString2("title");
    }

    public String getUrl() {
        return getString2("url");
    }
}
