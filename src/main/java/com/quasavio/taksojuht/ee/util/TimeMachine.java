package com.quasavio.taksojuht.ee.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs actions later on the main thread.
 */
public final class TimeMachine {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private TimeMachine() {
    }

    public static void sendMessageToTheFuture(Runnable action, long delayMs) {
        HANDLER.postDelayed(action, delayMs);
    }

    /** Drops a pending run of the same action first, so a rescheduling action never runs twice. */
    public static void resendMessageToTheFuture(Runnable action, long delayMs) {
        cancelMessage(action);
        sendMessageToTheFuture(action, delayMs);
    }

    public static void cancelMessage(Runnable action) {
        HANDLER.removeCallbacks(action);
    }
}
