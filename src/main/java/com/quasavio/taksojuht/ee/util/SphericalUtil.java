/*
 * Both overloads unpack either a Maps LatLng or the app's LatLong into degrees, then share one
 * haversine computation that returns metres.
 */
package com.quasavio.taksojuht.ee.util;

import com.google.android.gms.maps.model.LatLng;
import com.quasavio.taksojuht.ee.models.LatLong;

/**
 * Distances on the earth's surface (haversine, mean earth radius).
 */
public final class SphericalUtil {

    private static final double EARTH_RADIUS_M = 6371009;

    private SphericalUtil() {
    }

    /** Metres between the two points. */
    public static double computeDistanceBetween(LatLng from, LatLng to) {
        return distance(from.latitude, from.longitude, to.latitude, to.longitude);
    }

    /** Metres between the two points. */
    public static double computeDistanceBetween(LatLong from, LatLong to) {
        return distance(from.lat, from.lng, to.lat, to.lng);
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        final double dLat = Math.toRadians(lat2 - lat1);
        final double dLng = Math.toRadians(lng2 - lng1);
        // a is the squared half-chord: the square of sin(Δlat/2) plus the square of sin(Δlng/2)
        // weighted by the cosines of both latitudes.
        final double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        // The central angle times the radius gives the distance: a 0.01° step along a meridian
        // comes to about 1112 m.
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }
}
