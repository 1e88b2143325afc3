/*
 * Extends ResponseHandler so that a 401 status also broadcasts NotificationCenter.onUnauthorized
 * on the main-thread executor. The broadcast is queued before normal handling begins, and the
 * listener still receives the 401 response with its parsed error.
 */
package com.quasavio.taksojuht.ee.api;

import com.google.gson.Gson;
import com.quasavio.taksojuht.ee.event.NotificationCenter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class UnauthorizedResponseHandler<T> extends ResponseHandler<T> {
    UnauthorizedResponseHandler(ApiCallback<T> listener, Class<T> clazz, Gson gson) {
        super(listener, clazz, gson);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() == 401) {
            notifyUnauthorized();
        }
        super.onResponse(call, response);
    }

    private void notifyUnauthorized() {
        mainThread.execute(() ->
                NotificationCenter.get().postNotification(NotificationCenter.onUnauthorized));
    }
}
