package com.quasavio.taksojuht.ee.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.quasavio.taksojuht.ee.util.NetStateProvider;

/**
 * Calls onConnected or onDisconnected when the device's network connection changes.
 */
@SuppressWarnings("deprecation")
public abstract class ConnectionChangedEvent extends BroadcastReceiver {

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (new NetStateProvider(context).isConnected()) {
            onConnected();
        } else {
            onDisconnected();
        }
    }

    protected abstract void onConnected();

    protected void onDisconnected() {
    }
}
