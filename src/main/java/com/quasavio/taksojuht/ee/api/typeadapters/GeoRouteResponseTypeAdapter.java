/*
 * Parses a route object into GeoRouteResponse: distance and duration become nullable integers, and
 * a non-null geometry string becomes a list of LatLng through decodePolyline. Other keys are
 * skipped and the adapter cannot write.
 */
package com.quasavio.taksojuht.ee.api.typeadapters;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.quasavio.taksojuht.ee.api.models.GeoRouteResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads {"distance": metres, "duration": seconds, "geometry": encoded polyline} and decodes the
 * polyline (Google's algorithm, precision 5) into points.
 */
public class GeoRouteResponseTypeAdapter extends TypeAdapter<GeoRouteResponse> {

    public static final TypeAdapter INSTANCE = new GeoRouteResponseTypeAdapter().nullSafe();

    private GeoRouteResponseTypeAdapter() {
    }

    @Override
    public void write(JsonWriter out, GeoRouteResponse value) {
        throw new UnsupportedOperationException("Operation not supported!");
    }

    @Override
    public GeoRouteResponse read(JsonReader in) throws IOException {
        final GeoRouteResponse response = new GeoRouteResponse();
        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "distance":
                    response.distance = JsonUtils.readNullSafeInteger(in);
                    break;
                case "duration":
                    response.duration = JsonUtils.readNullSafeInteger(in);
                    break;
                case "geometry":
                    final String geometry = JsonUtils.readNullSafeString(in);
                    // A null geometry leaves points null, unlike an empty string, which gives an
                    // empty list.
                    response.points = geometry != null ? decodePolyline(geometry) : null;
                    break;
                default:
                    in.skipValue();
            }
        }
        in.endObject();
        return response;
    }

    /**
     * Each point is two variable-length values, latitude then longitude, each a delta added to
     * running totals, so every point depends on all before it. An empty string gives an empty
     * list; a string cut in the middle of a value throws StringIndexOutOfBoundsException.
     */
    static List<LatLng> decodePolyline(String encoded) {
        final List<LatLng> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            final int[] deltas = new int[2];
            for (int i = 0; i < 2; i++) {
                int result = 0;
                int shift = 0;
                int b;
                do {
                    // Each character minus 63 holds five data bits in its low bits; bit 0x20 set
                    // means another chunk follows.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit holds the sign: result 3 gives ~1, which is -2, and result 4
                // gives 2.
                deltas[i] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += deltas[0];
            lng += deltas[1];
            // Totals are in units of 1e-5 degrees, e.g. 5912345 becomes 59.12345.
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }
}
