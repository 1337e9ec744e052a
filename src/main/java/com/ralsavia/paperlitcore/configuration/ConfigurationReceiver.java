/*
 * Handles one configuration broadcast. It unregisters itself, applies the JSON string from the
 * intent extra to AppConfiguration, shows that string through the view, and announces the change
 * with a local broadcast.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Receives a configuration update once, applies it and notifies the update.
 */
public class ConfigurationReceiver extends BroadcastReceiver {
    private final LocalBroadcastManager broadcastManager;
    private final AppConfiguration configuration;
    private final ConfigurationView view;

    public ConfigurationReceiver(LocalBroadcastManager broadcastManager, AppConfiguration configuration, ConfigurationView view) {
        this.broadcastManager = broadcastManager;
        this.configuration = configuration;
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistering first makes the receiver act on only a single broadcast.
        broadcastManager.unregisterReceiver(this);

        String configuration = intent.getStringExtra("FirebaseService.configuration");
        this.configuration.applyConfigurationJson(configuration);

        view.showMessage(configuration);

        // This is sent last, so listeners see the configuration already applied.
        broadcastManager.sendBroadcast(new Intent("SPApplication.configurationUpdated"));
    }
}
