/*
 * Each reader peeks first: on a null token it consumes it, so the stream moves past the value, and
 * otherwise it calls the matching JsonReader next method, which throws on a token it cannot read
 * as that type. Boxed returns let callers keep null apart from 0 or false.
 */
package com.quasavio.taksojuht.ee.api.typeadapters;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

/**
 * Reads one value that may be a JSON null; a null is consumed and returned as null.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Returns whether a null was consumed; the reader is left untouched otherwise.
     */
    private static boolean skipNull(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return true;
        }
        return false;
    }

    public static Long readNullSafeLong(JsonReader in) throws IOException {
        return skipNull(in) ? null : in.nextLong();
    }

    public static String readNullSafeString(JsonReader in) throws IOException {
        return skipNull(in) ? null : in.nextString();
    }

    public static Double readNullSafeDouble(JsonReader in) throws IOException {
        return skipNull(in) ? null : in.nextDouble();
    }

    public static Integer readNullSafeInteger(JsonReader in) throws IOException {
        return skipNull(in) ? null : in.nextInt();
    }

    public static Boolean readNullSafeBoolean(JsonReader in) throws IOException {
        return skipNull(in) ? null : in.nextBoolean();
    }
}
