package com.ad4screen.sdk.util;

import android.location.Location;

import com.ad4screen.sdk.Log;

/**
 * Classes which help decide which location to keep.
 */
public final class LocationFilter {

    /** Determines whether one Location reading is better than the current Location fix
      * @param location  The new Location that you want to evaluate
      * @param currentBestLocation  The current Location fix, to which you want to compare the new one
      */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (location == null) {
            // A null location is never "better".
            return false;
        }

        if (currentBestLocation == null) {
            // A new location is always better than no location
            Log.debug("Geolocation|Previous location was unknown");
            return true;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > 180000L;
        boolean isSignificantlyOlder = timeDelta < -180000L;
        boolean isNewer = timeDelta > 0;

        // If it's been more than three minutes since the current location, use the new location
        if (isSignificantlyNewer) {
            Log.debug("Geolocation|New location is significantly newer");
            return true;
            // If the new location is more than three minutes older, it must be worse
        } else if (isSignificantlyOlder) {
            Log.debug("Geolocation|New location is significantly older");
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        // Determine location quality using a combination of timeDelta and accuracyDelta
        if (isMoreAccurate) {
            Log.debug("Geolocation|New location is more accurate");
            return true;
        } else if (isNewer && !isLessAccurate) {
            Log.debug("Geolocation|New location is more accurate");
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            Log.debug("Geolocation|New location is newer despite less accurate");
            return true;
        }

        Log.debug("Geolocation|Location is inaccurate");
        return false;
    }

    /** Checks whether two providers are the same */
    private static boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }
}
