/*
 * Fills a DriverBalanceResponse from one JSON object: balance through the nullable double reader
 * and currency through the nullable string reader, so either can come back null. Keys other than
 * these two are skipped, and writing throws because only responses are parsed.
 */
package com.quasavio.taksojuht.ee.api.typeadapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.quasavio.taksojuht.ee.api.models.DriverBalanceResponse;

import java.io.IOException;

/**
 * Reads {"balance": amount, "currency": code}.
 */
public class DriverBalanceTypeAdapter extends TypeAdapter<DriverBalanceResponse> {

    /**
     * Wrapped in nullSafe, so a JSON null body yields a null response instead of a parse error.
     */
    public static final TypeAdapter INSTANCE = new DriverBalanceTypeAdapter().nullSafe();

    private DriverBalanceTypeAdapter() {
    }

    @Override
    public void write(JsonWriter out, DriverBalanceResponse value) {
        throw new UnsupportedOperationException("Operation not supported!");
    }

    @Override
    public DriverBalanceResponse read(JsonReader in) throws IOException {
        final DriverBalanceResponse response = new DriverBalanceResponse();
        // Anything but an object here throws IllegalStateException.
        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "balance":
                    response.balance = JsonUtils.readNullSafeDouble(in);
                    break;
                case "currency":
                    response.currency = JsonUtils.readNullSafeString(in);
                    break;
                default:
                    in.skipValue();
            }
        }
        in.endObject();
        return response;
    }
}
