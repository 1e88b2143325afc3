/*
 * Serializes one TaximeterLocation as a flat JSON object whose keys are always written in the same
 * fixed order. Reading throws, so this adapter serves outgoing data only. Wrapped in nullSafe, a
 * null location is written as JSON null.
 */
package com.quasavio.taksojuht.ee.api.typeadapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.quasavio.taksojuht.ee.models.location.TaximeterLocation;

import java.io.IOException;

/**
 * Writes {"task_id", "lat", "lng", "timestamp": epoch ms, "distance": m, "duration": s, "waiting": s,
 * "paused", "visited"}.
 */
public class TaximeterLocationTypeAdapter extends TypeAdapter<TaximeterLocation> {

    public static final TypeAdapter INSTANCE = new TaximeterLocationTypeAdapter().nullSafe();

    private TaximeterLocationTypeAdapter() {
    }

    @Override
    public void write(JsonWriter out, TaximeterLocation value) throws IOException {
        out.beginObject();
        // If a field is boxed and null, JsonWriter writes JSON null for its key.
        out.name("task_id").value(value.taskId);
        out.name("lat").value(value.lat);
        out.name("lng").value(value.lng);
        out.name("timestamp").value(value.timestamp);
        out.name("distance").value(value.distance);
        out.name("duration").value(value.duration);
        out.name("waiting").value(value.waiting);
        out.name("paused").value(value.paused);
        out.name("visited").value(value.visited);
        out.endObject();
    }

    @Override
    public TaximeterLocation read(JsonReader in) {
        throw new UnsupportedOperationException("Operation not supported!");
    }
}
