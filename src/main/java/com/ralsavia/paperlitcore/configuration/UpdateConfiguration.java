package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Represents the configuration for the Update Server section.
 */

public class UpdateConfiguration extends JsonDataObject<UpdateConfiguration> {

    /**
     * DpmConfiguration fills this from its nested "dpm" section.
     */
    public String getUpdateToken() {
        return getString("updateToken");
    }

}
