// Stand-in for the Accengage SDK plugin loader (com.ad4screen.sdk.util.plugin.PluginLoader), which is not available:
// a geofencing plugin is found only when one has been registered.
package com.ad4screen.sdk.util.plugin;

import com.ad4screen.sdk.plugins.GeofencePlugin;

public final class PluginLoader {

    private static GeofencePlugin geofencePlugin;

    private PluginLoader() {
    }

    public static synchronized void setGeofencePlugin(GeofencePlugin plugin) {
        geofencePlugin = plugin;
    }

    public static synchronized GeofencePlugin getGeofencePlugin() {
        return geofencePlugin;
    }
}
