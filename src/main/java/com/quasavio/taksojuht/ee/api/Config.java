/*
 * Holds the socket API port shared across threads, starting from the first entry of
 * BuildConfig.SOCKET_API_PORTS. The field is volatile so that a setPort call is seen by readers on
 * any thread.
 */
package com.quasavio.taksojuht.ee.api;

import com.quasavio.taksojuht.ee.BuildConfig;

public abstract class Config {
    private static volatile int port = BuildConfig.SOCKET_API_PORTS[0];

    private Config() {
    }

    public static int getPort() {
        return port;
    }

    public static void setPort(int port) {
        Config.port = port;
    }
}
