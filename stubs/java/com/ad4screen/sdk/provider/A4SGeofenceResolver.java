// Stand-in for the Accengage SDK geofence database (com.ad4screen.sdk.provider.A4SGeofenceResolver), which is not available:
// the geofences are kept in memory for the process.
package com.ad4screen.sdk.provider;

import android.content.Context;

import com.ad4screen.sdk.plugins.model.Geofence;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class A4SGeofenceResolver {

    private static final Map<String, Geofence> GEOFENCES = new LinkedHashMap<String, Geofence>();

    private final Context context;

    public A4SGeofenceResolver(Context context) {
        this.context = context;
    }

    public Geofence getGeofenceByClientId(String id) {
        synchronized (GEOFENCES) {
            return GEOFENCES.get(id);
        }
    }

    /** Adds the geofences, or replaces the stored ones with the same id. */
    public void updateGeofences(List<Geofence> geofences) {
        synchronized (GEOFENCES) {
            for (Geofence geofence : geofences) {
                GEOFENCES.put(geofence.getId(), geofence);
            }
        }
    }

    /**
     * @param onlyNotified only the geofences a notification was shown for
     * @param onlyDetected only the geofences the device has been detected in
     */
    public List<Geofence> getAllGeofences(boolean onlyNotified, boolean onlyDetected) {
        List<Geofence> result = new ArrayList<Geofence>();
        synchronized (GEOFENCES) {
            for (Geofence geofence : GEOFENCES.values()) {
                if ((!onlyNotified || geofence.getNotifiedTime() != null)
                        && (!onlyDetected || geofence.getDetectedCount() > 0)) {
                    result.add(geofence);
                }
            }
        }
        return result;
    }
}
