// Stand-in for the Accengage SDK location source (com.ad4screen.sdk.location.DeviceLocationProvider), which is not available:
// the best last known fix of the system's location providers.
package com.ad4screen.sdk.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.ad4screen.sdk.Log;
import com.ad4screen.sdk.util.LocationFilter;

public final class DeviceLocationProvider {

    private static DeviceLocationProvider instance;

    private final Context context;

    private DeviceLocationProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DeviceLocationProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceLocationProvider(context);
        }
        return instance;
    }

    public Location getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (LocationFilter.isBetterLocation(location, best)) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            Log.warn("DeviceLocationProvider|no location permission");
        }
        return best;
    }
}
