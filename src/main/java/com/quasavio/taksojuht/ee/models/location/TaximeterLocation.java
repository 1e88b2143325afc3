package com.quasavio.taksojuht.ee.models.location;

/**
 * One point the taximeter measured, as sent to the server with the driver sync.
 */
public class TaximeterLocation {

    public final double lat;
    public final double lng;
    public final long timestamp;

    public TaximeterLocation(double lat, double lng, long timestamp) {
        this.lat = lat;
        this.lng = lng;
        this.timestamp = timestamp;
    }
}
