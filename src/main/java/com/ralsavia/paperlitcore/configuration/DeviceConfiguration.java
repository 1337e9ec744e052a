/*
 * Reads device-related URLs from this object's JSON data.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Represents the configuration for the device section.
 */

class DeviceConfiguration extends JsonDataObject<DeviceConfiguration> {

    String getAppAccountUrl() {
        // Checks hasKey first so that an absent key yields null.
        return hasKey("appAccountUrl") ? getString("appAccountUrl") : null;
    }

    public String getTransactionsUrl() {
        return getString("transactionsUrl");
    }

}
