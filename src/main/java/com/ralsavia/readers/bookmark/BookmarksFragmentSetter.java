/*
 * Static helpers assign a BookmarksFragment's two configuration fields directly, with no check, so
 * a null value is stored as given.
 */
package com.ralsavia.readers.bookmark;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;

/**
 * Setter for BookmarksFragment
 */

public final class BookmarksFragmentSetter {

    public static void setAppConfig(BookmarksFragment instance, AppConfiguration value) {
        instance.appConfig = value;
    }

    /**
     * Sets readerConfig, kept apart from appConfig.
     */
    public static void setReaderConfig(BookmarksFragment instance, ConfigurationView value) {
        instance.readerConfig = value;
    }
}
