package com.ad4screen.sdk.service.geofence;

import android.location.Location;
import android.os.Bundle;

import com.ad4screen.sdk.A4SService;
import com.ad4screen.sdk.Log;
import com.ad4screen.sdk.location.DeviceLocationProvider;
import com.ad4screen.sdk.util.TimeProvider;
import com.ad4screen.sdk.util.GeoUtils;
import com.ad4screen.sdk.util.plugin.PluginLoader;
import com.ad4screen.sdk.plugins.GeofencePlugin;
import com.ad4screen.sdk.plugins.model.Geofence;
import com.ad4screen.sdk.provider.A4SGeofenceResolver;
import com.ad4screen.sdk.service.modules.inapp.LocationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Manager of geofences
 */
public class GeofenceManager
{
    /**
     * A4S Service
     */
    private A4SService.ServiceContext service;

    /**
     * Maximum number of monitored regions for geofencing
     */
    private int monitorLimit;

    public GeofenceManager(A4SService.ServiceContext service)
    {
        this.service = service;
        // Set default monitor limit
        this.monitorLimit = 99;
    }

    /**
     * Process geofences
     */
    public void handleGeofences(Bundle extras, Location location)
    {
        // Get geofence identifiers
        String[] geofenceIds = extras.getStringArray("ids");
        int transition = extras.getInt("transition");

        if(geofenceIds != null)
        {
            Date now = TimeProvider.getInstance().getCurrentDate();

            List<Geofence> geofencesToUpdate = new ArrayList<Geofence>(geofenceIds.length);
            A4SGeofenceResolver resolver = new A4SGeofenceResolver(service.getContext());
            List<String> geofencesList = Arrays.asList(geofenceIds);
            for(String geofenceId : geofencesList)
            {
                if(geofenceId.equals("LIMIT"))
                {
                    // Ignore this specific geofence
                    continue;
                }

                Log.debug("GeofenceManager|handleGeofences id=" + geofenceId);

                // Get the geofence
                Geofence geofence = resolver.getGeofenceByClientId(geofenceId);

                if(geofence == null)
                {
                    Log.info("GeofenceManager|handleGeofences geofence(" + geofenceId + ") is not yet in DB, ignore it");
                    continue;
                }

                // calculate the distance for information
                // The device latitude and longitude from location received
                double distanceMeters = LocationUtil.distance(location, geofence);
                Log.debug("GeofenceManager|handleGeofences geofence("+ geofenceId + ") distance: " + String.format("%.02f", distanceMeters) + ", lat: " + location.getLatitude() + ", long: " + location.getLongitude());

                // Update geofence information
                geofence.setDetectedCount(geofence.getDetectedCount() + 1);
                geofence.setDeviceLatitude(location.getLatitude());
                geofence.setDeviceLongitude(location.getLongitude());
                geofence.setDistance(distanceMeters);
                geofence.setDetectedTime(now);
                if(transition == Geofence.GEOFENCE_TRANSITION_ENTER)
                {
                    geofence.setLastTransition("enter");
                }
                else if(transition == Geofence.GEOFENCE_TRANSITION_EXIT)
                {
                    geofence.setLastTransition("exit");
                }

                geofencesToUpdate.add(geofence);
            }

            resolver.updateGeofences(geofencesToUpdate);

            Log.debug("GeofenceManager|handleGeofences updated geofences: " + geofencesToUpdate.size());

            if(transition == Geofence.GEOFENCE_TRANSITION_EXIT && geofencesList.contains("LIMIT"))
            {
                // If the client quits this geofence, we should recalculate the nearest geofences

                Log.info("GeofenceManager|LIMIT geofence has been reached, recalculate nearest geofences");

                // Calculates nearest geofences and send these ones to the geofencing plugin
                refreshNearestGeofences(true, false);
            }
        }
    }

    /**
     * Update notified notification time of given geofences
     */
    public void updateNotificationTimeOfGeofences(Bundle extras)
    {
        // Get geofence identifiers
        String[] geofenceIds = extras.getStringArray("ids");

        if(geofenceIds != null)
        {
            Date now = TimeProvider.getInstance().getCurrentDate();

            List<Geofence> geofencesToUpdate = new ArrayList<Geofence>(geofenceIds.length);
            A4SGeofenceResolver resolver = new A4SGeofenceResolver(service.getContext());
            List<String> geofencesList = Arrays.asList(geofenceIds);
            for(String geofenceId : geofencesList)
            {
                if(geofenceId.equals("LIMIT"))
                {
                    // Ignore this specific geofence
                    continue;
                }

                Log.debug("GeofenceManager|updateNotificationTimeOfGeofences id=" + geofenceId);

                // Get the geofence
                Geofence geofence = resolver.getGeofenceByClientId(geofenceId);

                if(geofence == null)
                {
                    Log.warn("GeofenceManager|updateNotificationTimeOfGeofences geofence(" + geofenceId + ") is not in DB, fix me");
                    continue;
                }

                // Update the notification time for this geofence
                geofence.setNotifiedTime(now);

                geofencesToUpdate.add(geofence);
            }

            // Update geofences list
            resolver.updateGeofences(geofencesToUpdate);

            Log.debug("GeofenceManager|updateNotificationTimeOfGeofences updated geofences: " + geofencesToUpdate.size());
        }
    }

    /**
     * Calculates nearest geofences and sends them to the geofence plugin by updating them
     *
     * @param forceUpdate boolean to indicate that we want to force the sorting of the geofences
     * @param forceUseCache boolean to indicate that the cached distances should be kept
     */
    public void refreshNearestGeofences(boolean forceUpdate, boolean forceUseCache)
    {
        // First, get all our geofences
        A4SGeofenceResolver resolver = new A4SGeofenceResolver(service.getContext());
        updatePluginGeofences(forceUpdate, forceUseCache, resolver);
    }

    public void updatePluginGeofences(boolean forceUpdate, boolean forceUseCache, A4SGeofenceResolver resolver)
    {
        GeofencePlugin geofencingPlugin = PluginLoader.getGeofencePlugin();
        // Check that our plugin exists
        if (geofencingPlugin == null) {
            Log.warn("Tracker|onGeofencingConfigurationLoaded|GeofencePlugin is not found");
            return;
        }

        // Then get the current location of the device
        Location referenceLocation = DeviceLocationProvider.getInstance(service.getContext()).getLastLocation();

        // Check that we have current location
        if (referenceLocation == null) {
            // No location, we can't calculate distances
            Log.warn("GeofenceManager|No location, impossible to calculate nearest geofences");
            return;
        }

        // Get all geofences
        List<Geofence> allGeofences = resolver.getAllGeofences(false, false);

        // Nothing to do without a geofence list
        if (allGeofences == null) {
            return;
        }

        // Remove all geofences from the plugin
        Log.debug("Tracker|onGeofencingConfigurationLoaded| All geofences will be removed from the plugin");
        String[] geofenceToRemove = new String[allGeofences.size()];
        for (int i = 0; i < allGeofences.size(); i++) {
            geofenceToRemove[i] = allGeofences.get(i).getId();
        }
        geofencingPlugin.remove(service.getContext(), geofenceToRemove);

        // Update the distances if needed (if not cached geofences)
        if (forceUpdate || !forceUseCache) {
            for (Geofence geofence : allGeofences) {
                float distance = GeoUtils.distanceBetween(referenceLocation.getLatitude(), referenceLocation.getLongitude(), geofence.getLatitude(), geofence.getLongitude());
                geofence.setDistance(distance);
            }

            // And sort our geofence list
            Collections.sort(allGeofences);
        }

        // Calculate the number of geofences & our special geofence that we should monitor
        int maxGeofenceNb;
        if (allGeofences.size() > monitorLimit) {
            maxGeofenceNb = monitorLimit;
        } else {
            maxGeofenceNb = allGeofences.size();
        }

        // We might have one geofence more: "Limit Zone" that allows to do a perimetrical detection ;-)
        Geofence[] geofences = new Geofence[maxGeofenceNb + 1];

        Log.debug("Tracker|onGeofencingConfigurationLoaded| " + geofences.length + " geofences will be added to the plugin");

        // Now update the plugin with the geofences
        for (int i = 0; i < maxGeofenceNb; ++i) {
            geofences[i] = allGeofences.get(i);
        }

        // And at least we add our special zone: "LIMIT zone"
        if (geofences.length > 0) {
            geofences[maxGeofenceNb] = createLimitGeofence(referenceLocation, maxGeofenceNb > 0 ? geofences[maxGeofenceNb - 1] : null);
        }

        geofencingPlugin.add(service.getContext(), geofences);
    }

    /**
     * Creates the limit geofence
     *
     * @param location: the location of the device (used to calcul the distances between
     *                  this location and the other geofences
     * @param farthestGeofence: the most extern geofence
     * @return the special geofence
     */
    private Geofence createLimitGeofence(Location location, Geofence farthestGeofence) {
        // Creates a new geofence
        Geofence limitGeofence = new Geofence("LIMIT");

        // We should set its coordinates
        // The radius will be 112.5 km or 75% the distance between the device and the outest geofence
        limitGeofence.setLongitude(location.getLongitude());
        limitGeofence.setLatitude(location.getLatitude());
        if(farthestGeofence != null) {
            float distance = GeoUtils.distanceBetween(location.getLatitude(), location.getLongitude(), farthestGeofence.getLatitude(), farthestGeofence.getLongitude());
            limitGeofence.setRadius(distance * 0.75f);
        } else {
            // In the other case the radius will be 112.5 km
            limitGeofence.setRadius(112500f);
        }

        return limitGeofence;
    }

    /**
     * Get the maximal number of monitored geofences, 99 by default
     * @return int
     */
    public int getMonitorLimit()
    {
        return this.monitorLimit;
    }

    /**
     * Set the maximum number of monitored regions for geofencing
     *
     * @param monitorLimit : the maximun number of monitored regions for geofencing
     */
    public void setMonitorLimit(int monitorLimit)
    {
        // Don't set negatif options...
        if(monitorLimit < 0)
        {
            monitorLimit = 0;
            Log.warn("GeofenceManager|The minimun geofence region monitored is 0 (geofence plugin is turned off)");
        }

        // One more slot is used by the "LIMIT" geofence, so we can't put more than 99 for the monitorLimit
        if(monitorLimit >= 100)
        {
            monitorLimit = 99;
            Log.warn("GeofenceManager|The maximum geofence region monitored is 99");
        }

        // Set the monitorLimit
        this.monitorLimit = monitorLimit;
    }
}
