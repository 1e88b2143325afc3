/*
 * Holds the outcome of one API call as an immutable status code, parsed body and error, with
 * helpers that test the code. Code 0 marks a failure with no HTTP status, so such a response is
 * unsuccessful and matches none of the specific status helpers; body and error may both be null,
 * as for an empty response.
 */
package com.quasavio.taksojuht.ee.api;

import com.quasavio.taksojuht.ee.util.StringUtils;

import java.util.List;

public class ApiResponse<T> {

    public final int code;
    public final T body;
    public final ErrorResponse error;

    ApiResponse(final int code, final T body, final ErrorResponse error) {
        this.code = code;
        this.body = body;
        this.error = error;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public boolean isGone() {
        return code == 410;
    }

    public boolean isConflict() {
        return code == 409;
    }

    public boolean isNotFound() {
        return code == 404;
    }

    public boolean isUnauthorized() {
        return code == 401;
    }

    public boolean isIOException() {
        return error != null && error.isIOException();
    }

    @Override
    public String toString() {
        // Lists are expanded through StringUtils.toStringList so their elements show up in logs.
        return new StringBuilder("ApiResponse{\n")
                .append("\tcode=").append(code).append(",\n")
                .append("\tbody=").append(body != null && List.class.isAssignableFrom(body.getClass()) ?
                StringUtils.toStringList((List<?>) body) : body).append(",\n")
                .append("\terror=").append(error).append("\n")
                .append("}")
                .toString();
    }
}
