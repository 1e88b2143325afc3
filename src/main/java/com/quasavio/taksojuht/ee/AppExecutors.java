package com.quasavio.taksojuht.ee;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's threads: the main thread, a pool for network calls and one thread for disk work.
 */
public class AppExecutors {
    private final Executor mainThread = command -> new Handler(Looper.getMainLooper()).post(command);
    private final Executor networkIO = Executors.newFixedThreadPool(3);
    private final Executor diskIO = Executors.newSingleThreadExecutor();

    public Executor mainThread() {
        return mainThread;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public Executor diskIO() {
        return diskIO;
    }
}
