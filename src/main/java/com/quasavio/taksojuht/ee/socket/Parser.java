package com.quasavio.taksojuht.ee.socket;

public final class Parser {

    private Parser() {
    }

    /** Turns data into what the socket sends (a JSONObject or JSONArray). */
    public interface Encoder<T> {
        Object encode(T data);
    }

    /** Turns what the socket received (its first argument) into an R. */
    public interface Decoder<R> {
        R decode(Object... args);
    }
}
