package com.quasavio.taksojuht.ee.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.quasavio.taksojuht.ee.event.LocationChangedEvent;
import com.quasavio.taksojuht.ee.models.LatLong;

/**
 * The device's position: it listens to the GPS and network providers once the location permission
 * is granted (start), keeps the last fix and announces each fix with LocationChangedEvent.
 */
public class LocationComponent implements LocationListener {

    private final LocationManager locationManager;
    private boolean started = false;
    private Location lastLocation = null;

    public LocationComponent(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts the updates if the permission is granted and they are not running yet.
     */
    @SuppressLint("MissingPermission")
    public void start(Context context) {
        if (started || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        started = true;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
            }
        }
    }

    public void dispose() {
        locationManager.removeUpdates(this);
        started = false;
    }

    public Location getLastKnownLocation() {
        return lastLocation;
    }

    public LatLong getLastKnownLatLng() {
        return lastLocation != null ? new LatLong(lastLocation.getLatitude(), lastLocation.getLongitude()) : null;
    }

    /**
     * Time of the last fix in milliseconds, or 0 without one.
     */
    public long getLastLocationTimestamp() {
        return lastLocation != null ? lastLocation.getTime() : 0;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        LocationChangedEvent.send(new LatLong(location.getLatitude(), location.getLongitude()), location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
