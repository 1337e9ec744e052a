// Stand-in for the Accengage SDK geofencing plugin contract (com.ad4screen.sdk.plugins.GeofencePlugin), which is not available.
package com.ad4screen.sdk.plugins;

import android.content.Context;

import com.ad4screen.sdk.plugins.model.Geofence;

public interface GeofencePlugin {

    void add(Context context, Geofence[] geofences);

    void remove(Context context, String[] geofenceIds);
}
