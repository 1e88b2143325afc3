package com.quasavio.taksojuht.ee.event;

import android.location.Location;

import com.quasavio.taksojuht.ee.models.LatLong;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver's new location, told to every registered listener.
 */
public final class LocationChangedEvent {

    public interface Listener {
        void onLocationChanged(LatLong latLng, Location location);
    }

    private static final List<Listener> LISTENERS = new ArrayList<>();

    private LocationChangedEvent() {
    }

    public static synchronized void registerListener(Listener listener) {
        if (!LISTENERS.contains(listener)) LISTENERS.add(listener);
    }

    public static synchronized void removeListener(Listener listener) {
        LISTENERS.remove(listener);
    }

    public static void send(LatLong latLng, Location location) {
        final List<Listener> targets;
        synchronized (LocationChangedEvent.class) {
            targets = new ArrayList<>(LISTENERS);
        }
        for (Listener listener : targets) listener.onLocationChanged(latLng, location);
    }
}
