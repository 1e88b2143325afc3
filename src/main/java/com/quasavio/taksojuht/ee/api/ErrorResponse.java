package com.quasavio.taksojuht.ee.api;

import com.google.gson.annotations.SerializedName;

/**
 * The error of a failed request: the server's error body {"message": …}, or a text made by the app.
 * A network failure carries the text "UnknownHostException".
 */
public class ErrorResponse {

    @SerializedName("message") public String message;

    public ErrorResponse() {
    }

    public ErrorResponse(String message) {
        this.message = message;
    }

    public boolean isIOException() {
        return "UnknownHostException".equals(message);
    }

    public String displayMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrorResponse{message='" + message + "'}";
    }
}
