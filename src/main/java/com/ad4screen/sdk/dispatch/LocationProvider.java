package com.ad4screen.sdk.dispatch;

import android.location.Location;

public interface LocationProvider {

    /**
     * Get the location of the user
     *
     * @return Location object
     */
    Location getLocation();
}
