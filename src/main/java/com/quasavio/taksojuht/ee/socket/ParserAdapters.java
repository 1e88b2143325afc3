/*
 * Converts values to and from the forms the socket carries. The encoder serializes a value through
 * Gson and rebuilds that text as an org.json object or array. The decoder takes the first socket
 * argument and either returns it as it is or reparses its text into the requested class. Both
 * directions share one Gson with the registered type adapters.
 */
package com.quasavio.taksojuht.ee.socket;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quasavio.taksojuht.ee.api.models.DirectionsResponse;
import com.quasavio.taksojuht.ee.api.models.DriverBalanceResponse;
import com.quasavio.taksojuht.ee.api.models.GeoRouteResponse;
import com.quasavio.taksojuht.ee.api.typeadapters.DirectionsResponseTypeAdapter;
import com.quasavio.taksojuht.ee.api.typeadapters.DriverBalanceTypeAdapter;
import com.quasavio.taksojuht.ee.api.typeadapters.GeoRouteResponseTypeAdapter;
import com.quasavio.taksojuht.ee.api.typeadapters.SocketResponseTypeAdapter;
import com.quasavio.taksojuht.ee.api.typeadapters.TaximeterLocationTypeAdapter;
import com.quasavio.taksojuht.ee.models.SocketResponse;
import com.quasavio.taksojuht.ee.models.location.TaximeterLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts socket payloads with a Gson set up as ApiModule's (nulls written, the same adapters).
 */
public final class ParserAdapters {

    private static final Gson GSON = new GsonBuilder()
            .serializeNulls()
            .registerTypeAdapter(DirectionsResponse.class, DirectionsResponseTypeAdapter.INSTANCE)
            .registerTypeAdapter(GeoRouteResponse.class, GeoRouteResponseTypeAdapter.INSTANCE)
            .registerTypeAdapter(SocketResponse.class, SocketResponseTypeAdapter.INSTANCE)
            .registerTypeAdapter(DriverBalanceResponse.class, DriverBalanceTypeAdapter.INSTANCE)
            .registerTypeAdapter(TaximeterLocation.class, TaximeterLocationTypeAdapter.INSTANCE)
            .create();

    private ParserAdapters() {
    }

    /** Null for what the socket sends as it is: strings, numbers, booleans and org.json values. */
    public static Parser.Encoder encoderForType(Class<?> type) {
        // Number.class.isAssignableFrom covers Integer, Long, Double and the other number classes.
        // A null encoder means the caller sends the value unchanged.
        if (type == String.class || type == Boolean.class || Number.class.isAssignableFrom(type)
                || type == JSONObject.class || type == JSONArray.class) {
            return null;
        }
        return data -> {
            final String json = GSON.toJson(data);
            try {
                // Gson writes collections and arrays as text starting with "[", so those become a
                // JSONArray. Any other text goes to JSONObject, and a bare JSON primitive fails
                // there and ends as an IllegalStateException.
                return json.startsWith("[") ? new JSONArray(json) : new JSONObject(json);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        };
    }

    /** Null when no type is known; the decoder gives null for a missing or null payload. */
    public static Parser.Decoder decoderForType(Class<?> type) {
        if (type == null) {
            return null;
        }
        return args -> {
            // With null or empty args the payload is null, so the decoder returns null.
            final Object payload = args != null && args.length > 0 ? args[0] : null;
            if (payload == null || payload == JSONObject.NULL) return null;
            // A payload that is already of the type, such as a JSONObject requested as a
            // JSONObject, is returned without reparsing.
            if (type.isInstance(payload)) return payload;
            // Otherwise the payload's toString text goes to Gson; for an org.json value that text
            // is its JSON. Malformed text makes Gson throw, and the exception reaches the caller.
            return GSON.fromJson(payload.toString(), type);
        };
    }
}
