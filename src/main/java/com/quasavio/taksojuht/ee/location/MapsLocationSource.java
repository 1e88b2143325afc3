/*
 * Feeds the app's location updates into a Google Maps LocationSource. activate stores the map's
 * listener, pushes the last known fix at once if there is one, then subscribes to
 * LocationChangedEvent; deactivate unsubscribes and drops the listener, after which incoming
 * events are ignored.
 */
package com.quasavio.taksojuht.ee.location;

import android.location.Location;

import com.google.android.gms.maps.LocationSource;
import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.event.LocationChangedEvent;
import com.quasavio.taksojuht.ee.models.LatLong;
import com.quasavio.taksojuht.ee.util.L;

@SuppressWarnings("ConstantConditions")
public class MapsLocationSource implements LocationChangedEvent.Listener, LocationSource {

    private OnLocationChangedListener mListener;

    @Override
    public void activate(OnLocationChangedListener listener) {
        L.info("MapsLocationSource", "activate");
        mListener = listener;
        // initial
        final LatLong latLng = App.locationComponent().getLastKnownLatLng();
        final Location lastLocation = App.locationComponent().getLastKnownLocation();
        if (lastLocation != null) {
            onLocationChanged(latLng, lastLocation);
        }
        // subscribe
        LocationChangedEvent.registerListener(this);
    }

    @Override
    public void deactivate() {
        L.info("MapsLocationSource", "deactivate");
        LocationChangedEvent.removeListener(this);
        mListener = null;
    }

    @Override
    public void onLocationChanged(LatLong latLng, Location location) {
        if (mListener != null) {
            L.d("MapsLocationSource", "onLocationChanged: " + latLng);
            mListener.onLocationChanged(location);
        }
    }
}
