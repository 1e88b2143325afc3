package com.quasavio.taksojuht.ee.component;

import android.location.Location;
import android.os.SystemClock;
import android.util.Pair;

import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.Config;
import com.quasavio.taksojuht.ee.api.ApiModule;
import com.quasavio.taksojuht.ee.api.ApiResponse;
import com.quasavio.taksojuht.ee.api.models.TaximeterPriceResponse;
import com.quasavio.taksojuht.ee.event.LocationChangedEvent;
import com.quasavio.taksojuht.ee.event.NotificationCenter;
import com.quasavio.taksojuht.ee.models.Car;
import com.quasavio.taksojuht.ee.models.LatLong;
import com.quasavio.taksojuht.ee.models.Task;
import com.quasavio.taksojuht.ee.models.User;
import com.quasavio.taksojuht.ee.models.location.TaximeterLocation;
import com.quasavio.taksojuht.ee.util.Callback;
import com.quasavio.taksojuht.ee.util.L;
import com.quasavio.taksojuht.ee.util.Objects;
import com.quasavio.taksojuht.ee.util.TimeMachine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * While it runs and is not paused the meter adds up the distance between the location fixes it
 * gets and the running time; waiting time is counted apart. Every Config.taximeterUpdateInterval
 * its readings go to the server with the driver sync (in the taximeter list of the car's company),
 * and the server's taximeter price for them becomes the meter's value.
 */
public class TaximeterComponentImpl implements TaximeterComponent, LocationChangedEvent.Listener {

    private static final String TAG = "TaximeterComponent";

    private final ApiModule api;
    private Long taskId = null;
    private boolean isStreet, isExternal;
    private Location lastLocation;
    private double distance;
    private long runningMs, runningSince, waitingMs, waitingSince;
    private boolean paused;
    /**
     * Visited-waypoint marks not yet accepted by the server.
     */
    private final List<TaximeterLocation> marks = new ArrayList<>();
    private boolean synced, syncing, syncAgain;
    private Float price;
    private String currency;
    private final Runnable syncAction = this::sync;

    public TaximeterComponentImpl(ApiModule api) {
        this.api = api;
        LocationChangedEvent.registerListener(this);
    }

    @Override
    public void startTaximeter(Long taskId, Location lastLocation) {
        L.d(TAG, "startTaximeter[%s]", taskId);
        if (Objects.equals(this.taskId, taskId)) {
            return;
        }
        stopTaximeter(this.taskId);
        this.taskId = taskId;
        isStreet = isExternal = false;
        for (Task task : App.taskComponent().tasks()) {
            if (Objects.equals(task.id, taskId)) {
                isStreet = "street".equals(task.source);
                isExternal = task.useExternalTaximeter;
            }
        }
        this.lastLocation = lastLocation;
        runningSince = SystemClock.elapsedRealtime();
        sync();
    }

    @Override
    public void stopTaximeter(Long taskId) {
        if (taskId == null || !Objects.equals(this.taskId, taskId)) {
            return;
        }
        L.d(TAG, "stopTaximeter[%s]", taskId);
        TimeMachine.cancelMessage(syncAction);
        this.taskId = null;
        lastLocation = null;
        distance = 0;
        runningMs = runningSince = waitingMs = waitingSince = 0;
        paused = synced = syncing = syncAgain = false;
        marks.clear();
        price = null;
        currency = null;
    }

    @Override
    public boolean isTaximeterStarted(Long taskId) {
        return taskId != null && Objects.equals(this.taskId, taskId);
    }

    @Override
    public boolean isTaximeterPauseAllowed(Long taskId) {
        return isTaximeterStarted(taskId) && Config.isTaximeterPauseAllowed();
    }

    @Override
    public void pauseTaximeter(Long taskId, boolean synchronize) {
        if (!isTaximeterStarted(taskId)) {
            return;
        }
        if (!paused) {
            paused = true;
            runningMs += SystemClock.elapsedRealtime() - runningSince;
            runningSince = 0;
        }
        if (synchronize) {
            synchronizeNow();
        }
    }

    @Override
    public void resumeTaximeter(Long taskId) {
        if (isTaximeterStarted(taskId) && paused) {
            paused = false;
            runningSince = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public boolean isTaximeterPaused(Long taskId) {
        return isTaximeterStarted(taskId) && paused;
    }

    @Override
    public void startWaitingTime(Long taskId) {
        if (isTaximeterStarted(taskId) && waitingSince == 0) {
            waitingSince = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void endWaitingTime(Long taskId) {
        if (isTaximeterStarted(taskId) && waitingSince != 0) {
            waitingMs += SystemClock.elapsedRealtime() - waitingSince;
            waitingSince = 0;
        }
    }

    @Override
    public Float getTaximeterValue(boolean synchronize) {
        if (synchronize) {
            synchronizeNow();
        }
        return price;
    }

    @Override
    public String getTaximeterCurrency() {
        return currency;
    }

    @Override
    public void sendMarkWaypointAsVisitedLocation(Location location) {
        if (taskId == null) {
            return;
        }
        marks.add(reading(location, true));
        synchronizeNow();
    }

    /**
     * Whether the order on the meter is priced by an external taximeter.
     */
    @Override
    public boolean useExternalTaximeter() {
        return taskId != null && isExternal;
    }

    @Override
    public boolean isTaximeterSynchronized() {
        return synced;
    }

    @Override
    public void recalculateTaximeterPrice(Long taskId, boolean isStreet, int retries, WeakReference<Callback<Pair<Float, Float>>> callback) {
        api.getTaximeterPrice(taskId, isStreet, response -> onPrice(response, taskId, retries, callback,
                () -> recalculateTaximeterPrice(taskId, isStreet, retries - 1, callback)));
    }

    @Override
    public void recalculateExternalTaximeterPrice(Long taskId, Float price, int retries, WeakReference<Callback<Pair<Float, Float>>> callback) {
        api.getExternalTaximeterPrice(taskId, price, response -> onPrice(response, taskId, retries, callback,
                () -> recalculateExternalTaximeterPrice(taskId, price, retries - 1, callback)));
    }

    @Override
    public void onLocationChanged(LatLong latLong, Location location) {
        if (taskId == null) {
            return;
        }
        // The way driven while paused is not counted.
        if (lastLocation != null && !paused) {
            distance += lastLocation.distanceTo(location);
        }
        lastLocation = location;
    }

    @Override
    public void dispose() {
        stopTaximeter(taskId);
        LocationChangedEvent.removeListener(this);
    }

    private void onPrice(ApiResponse<TaximeterPriceResponse> response, Long taskId, int retries,
                         WeakReference<Callback<Pair<Float, Float>>> callback, Runnable retry) {
        if (!response.isSuccessful() || response.body == null) {
            if (retries > 0) {
                retry.run();
            } else if (callback.get() != null) {
                callback.get().call(new Pair<>(null, null));
            }
            return;
        }
        if (Objects.equals(this.taskId, taskId)) {
            setPrice(response.body);
        }
        if (callback.get() != null) {
            callback.get().call(new Pair<>(response.body.price, response.body.driverBonus));
        }
    }

    private void synchronizeNow() {
        synced = false;
        sync();
    }

    /**
     * One synchronization: the readings (and marks) to the server, then its price. A request made
     * while one runs is done right after it.
     */
    private void sync() {
        TimeMachine.cancelMessage(syncAction);
        if (taskId == null) {
            return;
        }
        if (syncing) {
            syncAgain = true;
            return;
        }
        syncing = true;
        Long id = taskId;
        List<TaximeterLocation> readings = new ArrayList<>(marks);
        readings.add(reading(lastLocation, false));
        Car car = car();
        Long companyId = car != null ? car.taxiCompanyId : null;
        LatLong latLong = lastLocation != null ? new LatLong(lastLocation.getLatitude(), lastLocation.getLongitude()) : null;
        api.syncDriver(car != null ? car.id : null, companyId, latLong, companyId, readings, response -> {
            if (!Objects.equals(id, taskId)) {
                return;
            }
            if (!response.isSuccessful()) {
                afterSync();
                return;
            }
            marks.removeAll(readings);
            api.getTaximeterPrice(id, isStreet, priceResponse -> {
                if (!Objects.equals(id, taskId)) {
                    return;
                }
                if (priceResponse.isSuccessful() && priceResponse.body != null) {
                    setPrice(priceResponse.body);
                    if (!synced && !syncAgain) {
                        synced = true;
                        NotificationCenter.get().postNotification(NotificationCenter.onTaximeterSynchronized);
                    }
                }
                afterSync();
            });
        });
    }

    private void afterSync() {
        syncing = false;
        if (syncAgain) {
            syncAgain = false;
            sync();
        } else {
            TimeMachine.sendMessageToTheFuture(syncAction, Config.taximeterUpdateInterval());
        }
    }

    private void setPrice(TaximeterPriceResponse body) {
        price = body.price;
        currency = body.currency;
    }

    private TaximeterLocation reading(Location location, boolean visited) {
        long now = SystemClock.elapsedRealtime();
        long duration = runningMs + (runningSince != 0 ? now - runningSince : 0);
        long waiting = waitingMs + (waitingSince != 0 ? now - waitingSince : 0);
        return new TaximeterLocation(taskId, location != null ? location.getLatitude() : null, location != null ? location.getLongitude() : null,
                System.currentTimeMillis(), Math.round(distance), duration / 1000, waiting / 1000, paused, visited);
    }

    private static Car car() {
        User user = App.cabComponent().getUser();
        return user != null ? user.car : null;
    }
}
