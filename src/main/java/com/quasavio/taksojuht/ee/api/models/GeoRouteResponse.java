package com.quasavio.taksojuht.ee.api.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * A driving route: its length in metres, its time in seconds and its points, decoded by
 * GeoRouteResponseTypeAdapter from the encoded polyline.
 */
public class GeoRouteResponse {
    public Integer distance;
    public Integer duration;
    public List<LatLng> points;
}
