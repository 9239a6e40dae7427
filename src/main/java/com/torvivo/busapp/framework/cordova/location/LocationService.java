package com.torvivo.busapp.framework.cordova.location;

/**
 * A source of the phone's position.
 */
public interface LocationService {

    /** The last known position, or null when there is none. */
    Location getCurrentPosition();
}
