/*
 * Reads a socket reply object into SocketResponse. Success and message are gathered in locals
 * because the result is built through its constructor only after the whole object is read. Unknown
 * keys are skipped and writing is not supported.
 */
package com.quasavio.taksojuht.ee.api.typeadapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.quasavio.taksojuht.ee.models.SocketResponse;

import java.io.IOException;

/**
 * Reads {"success": true|false, "message": text}; a missing success counts as false.
 */
public class SocketResponseTypeAdapter extends TypeAdapter<SocketResponse> {

    public static final TypeAdapter INSTANCE = new SocketResponseTypeAdapter().nullSafe();

    private SocketResponseTypeAdapter() {
    }

    @Override
    public void write(JsonWriter out, SocketResponse value) {
        throw new UnsupportedOperationException("Operation not supported!");
    }

    @Override
    public SocketResponse read(JsonReader in) throws IOException {
        Boolean success = null;
        String message = null;
        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "success":
                    success = JsonUtils.readNullSafeBoolean(in);
                    break;
                case "message":
                    message = JsonUtils.readNullSafeString(in);
                    break;
                default:
                    in.skipValue();
            }
        }
        in.endObject();
        // Null, absent or false success all give false; e.g. {"message":"x"} yields false with
        // message x.
        return new SocketResponse(success != null && success, message);
    }
}
