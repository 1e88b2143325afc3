package com.quasavio.taksojuht.ee.api.typeadapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.quasavio.taksojuht.ee.models.location.TaximeterLocation;

import java.io.IOException;

/**
 * Writes {"lat": …, "lng": …, "timestamp": epoch ms}.
 */
public class TaximeterLocationTypeAdapter extends TypeAdapter<TaximeterLocation> {

    public static final TypeAdapter INSTANCE = new TaximeterLocationTypeAdapter().nullSafe();

    private TaximeterLocationTypeAdapter() {
    }

    @Override
    public void write(JsonWriter out, TaximeterLocation value) throws IOException {
        out.beginObject();
        out.name("lat").value(value.lat);
        out.name("lng").value(value.lng);
        out.name("timestamp").value(value.timestamp);
        out.endObject();
    }

    @Override
    public TaximeterLocation read(JsonReader in) {
        throw new UnsupportedOperationException("Operation not supported!");
    }
}
