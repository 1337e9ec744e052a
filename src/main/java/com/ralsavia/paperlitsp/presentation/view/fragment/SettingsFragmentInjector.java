/*
 * Static setters that write each dependency straight into a SettingsFragment field, one call per
 * service, so those fields must be visible from this package. Nothing here checks for null or
 * enforces an order, and a field stays unset until its setter runs.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.storage.StorageManager;
import com.ralsavia.paperlitsp.drawable.PushNotificationManager;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;

public final class SettingsFragmentInjector {
    /**
     * Each setter overwrites any value already held in its field.
     */
    public static void setBroadcastManager(SettingsFragment injectable,
                                           LocalBroadcastManager service) {
        injectable.localBroadcastManager = service;
    }

    public static void setImageLoader(SettingsFragment injectable,
                                      BitmapDrawableLoader service) {
        injectable.imageLoader = service;
    }

    public static void setConfiguration(SettingsFragment injectable, AppConfiguration service) {
        injectable.configuration = service;
    }

    /**
     * Field names differ from the service types: ConfigurationView goes into themeHelper and
     * StorageManager into sdCardManager.
     */
    public static void setThemeHelper(SettingsFragment injectable, ConfigurationView service) {
        injectable.themeHelper = service;
    }

    public static void setSdCardManager(SettingsFragment injectable,
                                              StorageManager service) {
        injectable.sdCardManager = service;
    }

    public static void setPushManager(SettingsFragment injectable,
                                      PushNotificationManager service) {
        injectable.pushManager = service;
    }
}
