/*
 * The immutable outcome of a socket request: a success flag and a message.
 */
package com.quasavio.taksojuht.ee.models;

public class SocketResponse {

    public final boolean success;
    public final String message;

    public SocketResponse(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
