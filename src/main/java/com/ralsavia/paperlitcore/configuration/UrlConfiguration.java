package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

class UrlConfiguration extends JsonDataObject<UrlConfiguration> {

    String getUrl() {
        return getString2("url");
    }
}
