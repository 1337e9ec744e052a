/*
 * Parses the main configuration JSON and, when it contains a dpm entry, parses that entry into an
 * UpdateConfiguration whose update token getUpdateToken exposes.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Represents the configuration for Ralsavia configuration main section.
 */

public class DpmConfiguration extends JsonDataObject {

    private UpdateConfiguration updateConfiguration;

    public DpmConfiguration parseConfiguration(String data) {
        // Calling super.setData directly stores the data without re-entering the override below,
        // which would otherwise recurse.
        DpmConfiguration dpmConfiguration = (DpmConfiguration) super.setData(data);
        if (hasKey("dpm")) {
            updateConfiguration = new UpdateConfiguration().setData(getString("dpm"));
        }
        return dpmConfiguration;
    }

    @Override
    public JsonDataObject setData(String data) {
        return parseConfiguration(data);
    }

    public String getUpdateToken() {
        if (updateConfiguration == null) {
            // Without a dpm section this yields an empty string rather than null.
            return com.google.common.base.Strings.nullToEmpty(null);
        }
        return updateConfiguration.getUpdateToken();
    }
}
