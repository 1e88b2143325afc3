package com.quasavio.taksojuht.ee.event;

import android.location.Location;

import com.quasavio.taksojuht.ee.models.LatLong;

/**
 * The driver's new location, told to every registered listener.
 */
public final class LocationChangedEvent {

    public interface Listener {
        void onLocationChanged(LatLong latLng, Location location);
    }

    private static final Listeners<Listener> LISTENERS = new Listeners<>();

    private LocationChangedEvent() {
    }

    public static void registerListener(Listener listener) {
        LISTENERS.add(listener);
    }

    public static void removeListener(Listener listener) {
        LISTENERS.remove(listener);
    }

    public static void send(LatLong latLng, Location location) {
        LISTENERS.send(listener -> listener.onLocationChanged(latLng, location));
    }
}
