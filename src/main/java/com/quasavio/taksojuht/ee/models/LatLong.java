/*
 * An immutable latitude and longitude pair that is kept separate from the Maps type.
 */
package com.quasavio.taksojuht.ee.models;

import com.google.android.gms.maps.model.LatLng;

public class LatLong {

    public final double lat;
    public final double lng;

    public LatLong(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Builds a new Maps LatLng on each call, for handing to the Maps API.
     */
    public LatLng toLatLng() {
        return new LatLng(lat, lng);
    }

    @Override
    public String toString() {
        return "LatLong{" + lat + "," + lng + '}';
    }
}
