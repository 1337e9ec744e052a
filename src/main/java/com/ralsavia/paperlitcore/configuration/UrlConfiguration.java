package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Represents the configuration for a URL section.
 */

class UrlConfiguration extends JsonDataObject<UrlConfiguration> {

    /**
     * Returns whatever getString yields for "url". No validation happens here.
     */
    public String getUrl() {
        return getString("url");
    }

}
