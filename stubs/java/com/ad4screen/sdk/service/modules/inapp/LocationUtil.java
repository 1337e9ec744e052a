// Stand-in for the Accengage SDK location helper (com.ad4screen.sdk.service.modules.inapp.LocationUtil), which is not available.
package com.ad4screen.sdk.service.modules.inapp;

import android.location.Location;

import com.ad4screen.sdk.plugins.model.Geofence;
import com.ad4screen.sdk.util.GeoUtils;

public final class LocationUtil {

    private LocationUtil() {
    }

    /** Distance in meters between the location and the geofence's center. */
    public static double distance(Location location, Geofence geofence) {
        return GeoUtils.distanceBetween(location.getLatitude(), location.getLongitude(), geofence.getLatitude(), geofence.getLongitude());
    }
}
