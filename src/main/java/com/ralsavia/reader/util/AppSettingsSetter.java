/*
 * Assigns an AppConfiguration directly to a CoverUrlProvider's settings field from outside that
 * class.
 */
package com.ralsavia.reader.util;

import androidx.annotation.NonNull;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;

public final class AppSettingsSetter {
    public static void setSettings(@NonNull CoverUrlProvider provider, @NonNull AppConfiguration settings) {
        provider.settings = settings;
    }
}
