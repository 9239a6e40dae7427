/*
 * An immutable point in degrees. Note that longitude comes first in the constructor and latitude
 * second.
 */
package com.torvivo.busapp.framework.cordova.location;

/**
 * A position in degrees.
 */
public class Location {
    private final double longitude;
    private final double latitude;

    public Location(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
