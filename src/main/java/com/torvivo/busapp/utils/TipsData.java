package com.torvivo.busapp.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The reminders the user has set: watched stations (arrival reminders), watched buses (drop-off
 * reminders) and the locked buses, kept while the app runs.
 */
public class TipsData {
    /**
     * These are plain HashMaps held only in static fields, with no locking, and every reminder is
     * lost when the process ends.
     */
    private static final Map<String, Route> route = new HashMap<>();
    private static final Map<String, Car> car = new HashMap<>();
    private static String lockingBus;

    /** Watched stations, keyed by line id + line type + station id. */
    public static Map<String, Route> getRoute() {
        // Returns the live map, not a copy, so changes made through it are kept.
        return route;
    }

    public static void removeRoute(String key) {
        route.remove(key);
    }

    /** Watched buses, keyed by bus id. */
    public static Map<String, Car> getCar() {
        // Returns the live map, not a copy; callers add and remove buses through it.
        return car;
    }

    /** The locked bus ids, joined by commas, or null. */
    public static String getLockingBus() {
        return lockingBus;
    }

    public static void setLockingBus(String bus) {
        // Replaces the whole comma-joined list; null clears it.
        lockingBus = bus;
    }

    public static class Route {
        private final String routeId;
        private final String routeType;
        private final String routeStationId;
        private final int routeNo;

        /** routeNo is the zero-based order of the station on the line. */
        public Route(String routeId, String routeType, String routeStationId, int routeNo) {
            this.routeId = routeId;
            this.routeType = routeType;
            this.routeStationId = routeStationId;
            this.routeNo = routeNo;
        }

        public String getRouteId() {
            return routeId;
        }

        public String getRouteType() {
            return routeType;
        }

        public String getRouteStationId() {
            return routeStationId;
        }

        public int getRouteNo() {
            return routeNo;
        }
    }

    public static class Car {
        private final String carLineId;
        private final String carLineType;
        private final String carNo;

        /**
         * carNo is the bus id, the same value as its key in getCar().
         */
        public Car(String carLineId, String carLineType, String carNo) {
            this.carLineId = carLineId;
            this.carLineType = carLineType;
            this.carNo = carNo;
        }

        public String getCarLineId() {
            return carLineId;
        }

        public String getCarLineType() {
            return carLineType;
        }

        public String getCarNo() {
            return carNo;
        }
    }
}
