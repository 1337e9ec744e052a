/*
 * Exposes a database URL and an enabled flag; the flag is true only when the "enabled" value reads
 * as the text "true", in any case.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

public class DatabaseConfiguration extends JsonDataObject<DatabaseConfiguration> {

    public String getDatabaseUrl() {
        return getString("databaseUrl");
    }

    @Override
    public boolean isEnabled() {
        return Boolean.parseBoolean(getString("enabled"));
    }
}
