// Stand-in for the device's geofencing behind the Accengage geofencing plugin (Play services location, not served):
// keeps the regions monitored, by id; adding an id again replaces its region.
package com.ad4screen.sdk.util.plugin;

import android.content.Context;

import com.ad4screen.sdk.plugins.GeofencePlugin;
import com.ad4screen.sdk.plugins.model.Geofence;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DeviceGeofencing implements GeofencePlugin {

    private static DeviceGeofencing instance;

    private final Map<String, Geofence> regions = new LinkedHashMap<String, Geofence>();

    public static synchronized DeviceGeofencing getInstance() {
        if (instance == null) {
            instance = new DeviceGeofencing();
        }
        return instance;
    }

    @Override
    public synchronized void add(Context context, Geofence[] geofences) {
        for (Geofence geofence : geofences) {
            // Stored only; unlike Play services, this stub never reports transitions.
            regions.put(geofence.getId(), geofence);
        }
    }

    @Override
    public synchronized void remove(Context context, String[] geofenceIds) {
        for (String id : geofenceIds) {
            regions.remove(id);
        }
    }
}
