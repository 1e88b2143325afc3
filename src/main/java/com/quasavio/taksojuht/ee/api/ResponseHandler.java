/*
 * Turns OkHttp callbacks into one ApiResponse per call and hands it to an ApiCallback through the
 * main-thread executor from App.executors(). Successful bodies are decoded by Gson into the
 * requested class, or by BitmapFactory when that class is a Bitmap. Error bodies become an
 * ErrorResponse. Transport failures are reported as code 500, carrying the exception's simple
 * class name.
 */
package com.quasavio.taksojuht.ee.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.util.L;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResponseHandler<T> implements Callback {
    private static final String NAME = "ResponseHandler";

    private ApiCallback<T> listener;
    private Class<T> clazz;
    private  Gson gson;
    protected Executor mainThread;
    private final int requestId;

    ResponseHandler(ApiCallback<T> listener, Class<T> clazz, Gson gson) {
        // A requestId of -1 is kept when the caller supplies none.
        this(listener, clazz, gson, -1);
    }

    ResponseHandler(ApiCallback<T> listener, Class<T> clazz, Gson gson, int requestId) {
        this.listener = listener;
        this.clazz = clazz;
        this.gson = gson;
        this.mainThread = App.executors().mainThread();
        this.requestId = requestId;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        L.error(NAME, "onFailure: " + call.request().tag());
        L.printStackTrace(NAME, e);
        // A failed call has no HTTP status, so 500 is reported and the exception type name becomes
        // the error text.
        deliverResult(500, null, new ErrorResponse(e.getClass().getSimpleName()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        L.d(NAME, "onResponse: <-- %s %s [%s] (%sms)",
                response.code(),
                response.message(),
                call.request().tag(),
                response.receivedResponseAtMillis() - response.sentRequestAtMillis());

        ResponseBody body = response.body();
        if (body != null) {
            if (response.isSuccessful()) {
                try {
                    // A Bitmap target is decoded straight from the byte stream, and every other
                    // class is read by Gson from the character stream. A parse exception turns a
                    // successful status into code 500 with an empty ErrorResponse.
                    T object = Bitmap.class.isAssignableFrom(clazz) ?
                            (T) BitmapFactory.decodeStream(body.byteStream())
                            : gson.fromJson(new JsonReader(body.charStream()), clazz);
                    deliverResult(response.code(), object, null);
                } catch (Exception e) {
                    L.error(NAME, "Error while parsing response");
                    L.printStackTrace(NAME, e);
                    deliverResult(500, null, new ErrorResponse());
                }
            } else {
                String errorJson = null;
                ErrorResponse error = null;
                try {
                    // The body is read as a string first so the raw text survives if it is not
                    // valid ErrorResponse JSON. If parsing fails or gives null, the text itself is
                    // wrapped; a body that cannot be read yields an empty ErrorResponse.
                    errorJson = body.string();
                    error = gson.fromJson(errorJson, ErrorResponse.class);
                } catch (Exception e) {
                    L.error(NAME, "Error while parsing error response");
                    L.printStackTrace(NAME, e);
                }
                if (error == null) {
                    if (errorJson != null) {
                        error = new ErrorResponse(errorJson);
                    } else {
                        error = new ErrorResponse();
                    }
                }
                deliverResult(response.code(), null, error);
            }
            // The body is closed after either branch, and any exception from close is ignored.
            try {
                body.close();
            } catch (Exception ignored) {
            }
        } else {
            // Without a body, only the status code reaches the listener, with no data and no
            // error.
            deliverResult(response.code(), null, null);
        }
    }

    private void deliverResult(int code, T data, ErrorResponse errorResponse) {
        final ApiResponse<T> apiResponse = new ApiResponse<>(code, data, errorResponse);
        L.d(NAME, "deliverResult:\n%s", apiResponse);
        // The null check on the listener runs when the task executes on the main thread, not when
        // the response arrives.
        mainThread.execute(() -> {
            if (listener != null) listener.onResponse(apiResponse);
        });
    }
}
