// Stand-in for the Accengage SDK plugin loader (com.ad4screen.sdk.util.plugin.PluginLoader), which is not available:
// the geofencing plugin it finds is the device's geofencing stand-in (DeviceGeofencing).
package com.ad4screen.sdk.util.plugin;

import com.ad4screen.sdk.plugins.GeofencePlugin;

public final class PluginLoader {

    private PluginLoader() {
    }

    public static GeofencePlugin getGeofencePlugin() {
        return DeviceGeofencing.getInstance();
    }
}
