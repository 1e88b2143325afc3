package com.quasavio.taksojuht.ee.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named background thread that runs the posted actions one after another.
 */
public class DispatchQueue extends HandlerThread {

    private final Handler handler;

    public DispatchQueue(String name) {
        super(name);
        start();
        handler = new Handler(getLooper());
    }

    public void postRunnable(Runnable action) {
        handler.post(action);
    }
}
