/*
 * Gets one request's ApiResponse; callers check isSuccessful() and body first.
 */
package com.quasavio.taksojuht.ee.api;

public interface ApiCallback<T> {
    void onResponse(ApiResponse<T> response);
}
