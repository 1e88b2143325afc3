package com.quasavio.taksojuht.ee.socket;

import com.quasavio.taksojuht.ee.util.L;
import com.quasavio.taksojuht.ee.util.TimeMachine;

/**
 * Keeps the socket connected while started: after a disconnect or a failed connect it asks the
 * socket to connect again 5 s later, unless it has connected by then.
 */
public class ConnectionManager {

    private static final String TAG = "ConnectionManager";
    private static final long RECONNECT_DELAY_MS = 5_000;

    private final ISocketIO socket;
    private boolean started;
    private final Runnable reconnectAction = this::reconnect;

    public ConnectionManager(ISocketIO socket) {
        this.socket = socket;
    }

    public void start() {
        started = true;
    }

    public void dispose() {
        started = false;
        TimeMachine.cancelMessage(reconnectAction);
    }

    public void handleConnected() {
        TimeMachine.cancelMessage(reconnectAction);
    }

    public void handleDisconnected() {
        scheduleReconnect();
    }

    public void handleConnectError() {
        scheduleReconnect();
    }

    private void scheduleReconnect() {
        if (started) {
            TimeMachine.resendMessageToTheFuture(reconnectAction, RECONNECT_DELAY_MS);
        }
    }

    private void reconnect() {
        if (started && !socket.isConnected()) {
            L.d(TAG, "reconnect");
            socket.connect(false);
        }
    }
}
