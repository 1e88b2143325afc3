package com.quasavio.taksojuht.ee.component;

import android.location.Location;
import android.util.Pair;

import com.quasavio.taksojuht.ee.util.Callback;

import java.lang.ref.WeakReference;

/**
 * The meter of the order on board: one at a time, started and stopped by the order's id. Prices
 * reach callbacks as Pair(price, driverBonus).
 */
public interface TaximeterComponent {

    void startTaximeter(Long taskId, Location lastLocation);

    void stopTaximeter(Long taskId);

    boolean isTaximeterStarted(Long taskId);

    boolean isTaximeterPauseAllowed(Long taskId);

    /**
     * With synchronize the meter's readings go to the server at once, and
     * isTaximeterSynchronized stays false until its price is back.
     */
    void pauseTaximeter(Long taskId, boolean synchronize);

    void resumeTaximeter(Long taskId);

    boolean isTaximeterPaused(Long taskId);

    void startWaitingTime(Long taskId);

    void endWaitingTime(Long taskId);

    /**
     * The server's price for the meter's last synchronized readings, or null before the first
     * one. With synchronize a new synchronization starts, as in pauseTaximeter.
     */
    Float getTaximeterValue(boolean synchronize);

    String getTaximeterCurrency();

    void sendMarkWaypointAsVisitedLocation(Location location);

    boolean useExternalTaximeter();

    boolean isTaximeterSynchronized();

    /**
     * Asks the server for the meter's price, trying again up to retries times; a failure calls
     * back with Pair(null, null).
     */
    void recalculateTaximeterPrice(Long taskId, boolean isStreet, int retries, WeakReference<Callback<Pair<Float, Float>>> callback);

    void recalculateExternalTaximeterPrice(Long taskId, Float price, int retries, WeakReference<Callback<Pair<Float, Float>>> callback);

    void dispose();
}
