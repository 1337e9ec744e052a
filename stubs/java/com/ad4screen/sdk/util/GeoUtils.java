// Stand-in for the Accengage SDK geo helper (com.ad4screen.sdk.util.GeoUtils), which is not available.
package com.ad4screen.sdk.util;

import android.location.Location;

public final class GeoUtils {

    private GeoUtils() {
    }

    /** Distance in meters between two points. */
    public static float distanceBetween(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        float[] results = new float[1];
        Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
        return results[0];
    }
}
