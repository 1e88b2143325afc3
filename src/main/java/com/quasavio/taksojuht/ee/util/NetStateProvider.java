/*
 * Looks up the connectivity service once. On each query it reports connected only if an active
 * network exists and that network says it is connected.
 */
package com.quasavio.taksojuht.ee.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class NetStateProvider {

    private final ConnectivityManager connectivityManager;

    public NetStateProvider(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isConnected() {
        final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // When there is no active network the call gives null, which counts as offline.
        return info != null && info.isConnected();
    }
}
