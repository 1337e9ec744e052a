/*
 * Date format producing yyyy-MM-dd HH:mm:ss text in UTC, whatever the device's zone.
 */
package com.ralsavia.reader.model.archive;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class UtcDateFormat extends SimpleDateFormat {

    public UtcDateFormat() {
        super("yyyy-MM-dd HH:mm:ss");
        this.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
}
