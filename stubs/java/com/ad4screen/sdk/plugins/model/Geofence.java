// Stand-in for the Accengage SDK geofence model (com.ad4screen.sdk.plugins.model.Geofence), which is not available.
package com.ad4screen.sdk.plugins.model;

import java.util.Date;

/** A monitored circular region; sorts by distance from the device, nearest first. */
public final class Geofence implements Comparable<Geofence> {

    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;

    private final String id;
    private double latitude;
    private double longitude;
    private float radius;
    private double distance;
    private int detectedCount;
    private double deviceLatitude;
    private double deviceLongitude;
    private Date detectedTime;
    private Date notifiedTime;
    private String lastTransition;

    public Geofence(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getDetectedCount() {
        return detectedCount;
    }

    public void setDetectedCount(int detectedCount) {
        this.detectedCount = detectedCount;
    }

    public void setDeviceLatitude(double deviceLatitude) {
        this.deviceLatitude = deviceLatitude;
    }

    public void setDeviceLongitude(double deviceLongitude) {
        this.deviceLongitude = deviceLongitude;
    }

    public void setDetectedTime(Date detectedTime) {
        this.detectedTime = detectedTime;
    }

    public void setNotifiedTime(Date notifiedTime) {
        this.notifiedTime = notifiedTime;
    }

    public Date getNotifiedTime() {
        return notifiedTime;
    }

    public void setLastTransition(String lastTransition) {
        this.lastTransition = lastTransition;
    }

    @Override
    public int compareTo(Geofence other) {
        return Double.compare(distance, other.distance);
    }
}
