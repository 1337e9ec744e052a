package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Represents the configuration for a URL section.
 */

class UrlConfiguration2 extends JsonDataObject<UrlConfiguration2> {

    public String getUrl() {
        return getString2("url");
    }

}
