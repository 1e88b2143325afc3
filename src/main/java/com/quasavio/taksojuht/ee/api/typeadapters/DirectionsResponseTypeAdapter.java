/*
 * Builds a DirectionsResponse field by field from one JSON object, reading each number through
 * JsonUtils so a JSON null becomes a Java null. Unknown keys are skipped, so extra server fields
 * do not break parsing, and a key that appears twice keeps its last value. Only reading is
 * supported.
 */
package com.quasavio.taksojuht.ee.api.typeadapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.quasavio.taksojuht.ee.api.models.DirectionsResponse;

import java.io.IOException;

/**
 * Reads {"distance": metres, "duration": seconds}.
 */
public class DirectionsResponseTypeAdapter extends TypeAdapter<DirectionsResponse> {

    /**
     * nullSafe() makes a top-level JSON null read as null without entering read.
     */
    public static final TypeAdapter INSTANCE = new DirectionsResponseTypeAdapter().nullSafe();

    private DirectionsResponseTypeAdapter() {
    }

    @Override
    public void write(JsonWriter out, DirectionsResponse value) {
        throw new UnsupportedOperationException("Operation not supported!");
    }

    @Override
    public DirectionsResponse read(JsonReader in) throws IOException {
        final DirectionsResponse response = new DirectionsResponse();
        // A value that is not an object throws IllegalStateException here.
        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "distance":
                    response.distance = JsonUtils.readNullSafeInteger(in);
                    break;
                case "duration":
                    response.duration = JsonUtils.readNullSafeInteger(in);
                    break;
                default:
                    in.skipValue();
            }
        }
        in.endObject();
        return response;
    }
}
