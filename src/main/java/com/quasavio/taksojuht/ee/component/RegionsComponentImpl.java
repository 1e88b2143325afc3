/*
 * Tracks how many regions the driver has assigned, loads or updates those assignments through the
 * API and announces each outcome via NotificationCenter. getInstance creates the single instance
 * and wires it to socket disconnects, taken tasks, task-completion notifications and a
 * driver-status coroutine. Each of those events resets the cached count to zero and posts a
 * count-changed notification. The count gets a real value only when a location fetch or an
 * assignment update succeeds. dispose cancels the status observer, removes every subscription and
 * clears the singleton.
 */
package com.quasavio.taksojuht.ee.component;

import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.api.ApiModule;
import com.quasavio.taksojuht.ee.event.NotificationCenter;
import com.quasavio.taksojuht.ee.event.TaskEvents;
import com.quasavio.taksojuht.ee.models.LocationAssignmentNew;
import com.quasavio.taksojuht.ee.socket.SocketEvents;
import com.quasavio.taksojuht.ee.ui.main.regions.Region;
import com.quasavio.taksojuht.ee.util.CoroutineUtilsKt;
import com.quasavio.taksojuht.ee.util.L;

import java.util.ArrayList;
import java.util.List;

public class RegionsComponentImpl implements RegionsComponent,
        SocketEvents.Listener,
        TaskEvents.Listener, NotificationCenter.Listener {

    private static final String LOG_TAG = "RegionsComponent";

    private static RegionsComponent sInstance;

    private final ApiModule api;

    /**
     * Zero is both the reset value and a real "none assigned" result, so readers cannot tell them
     * apart.
     */
    private int assignedRegionsCount = 0;

    /**
     * Handle of the driver-status observer started in getInstance; dispose cancels it and sets it
     * back to null.
     */
    private kotlinx.coroutines.Job observeStatusJob = null;

    /**
     * The api argument is used only when the instance is first created; later calls return the
     * existing instance whatever api they pass.
     */
    public static RegionsComponent getInstance(ApiModule api) {
        if (sInstance == null) {
            sInstance = new RegionsComponentImpl(api);
            SocketEvents.subscribe((SocketEvents.Listener) sInstance);
            TaskEvents.getInstance().subscribe((TaskEvents.Listener) sInstance);
            NotificationCenter.get().addObserver(sInstance, NotificationCenter.onTaskCompleted);

            ((RegionsComponentImpl) sInstance).startObservingStatusChanges();
        }

        return sInstance;
    }

    private RegionsComponentImpl(ApiModule api) {
        L.d(LOG_TAG, "constructor");
        this.api = api;
    }

    @Override
    public void onDisconnected() {
        invalidateAssignedRegionsCount();
    }

    @Override
    public void onTaskTaken(Long taskId) {
        invalidateAssignedRegionsCount();
    }

    @Override
    public void onNotificationReceived(int notificationId, Object... args) {
        if (notificationId == NotificationCenter.onTaskCompleted) {
            L.d(LOG_TAG, "onNotificationReceived.onTaskCompleted");
            invalidateAssignedRegionsCount();
        }
    }

    @Override
    public void loadRegions() {
        L.d(LOG_TAG, "loadRegions");
        loadLocationAssignments();
    }

    @Override
    public void assignRegions(List<Region> selectedRegions) {
        L.d(LOG_TAG, "assignRegions");
        final List<Long> regionsToAssign = buildRegionsToAssignIds(selectedRegions);
        doAssignRegionsNew(regionsToAssign);
    }

    @Override
    public int getAssignedRegionsCount() {
        return assignedRegionsCount;
    }

    @Override
    public void dispose() {

        if (observeStatusJob != null) {
            observeStatusJob.cancel(null);
            observeStatusJob = null;
        }

        SocketEvents.unSubscribe(this);
        TaskEvents.getInstance().unSubscribe(this);
        NotificationCenter.get().removeObserver(sInstance);

        // Posts one last count-changed notification with a zero count before the instance is
        // dropped.
        invalidateAssignedRegionsCount();

        sInstance = null;
    }

    private void startObservingStatusChanges() {
        // The Kotlin lambda must return Unit; every status change, whatever its value, resets the
        // count.
        observeStatusJob = CoroutineUtilsKt.observeDriverStatus(driverStatus -> {
            invalidateAssignedRegionsCount();
            return kotlin.Unit.INSTANCE;
        });
    }

    private void invalidateAssignedRegionsCount() {
        L.d(LOG_TAG, "invalidateAssignedRegionsCount");
        assignedRegionsCount = 0;
        notifyAssignedLocationsCountListeners();
    }

    private void loadLocationAssignments() {
        // Returns without posting anything, neither success nor error, once the component is
        // disposed or while the user has no id.
        if (sInstance == null) return;
        if (App.cabComponent().getUser().id == null) return;
        L.d(LOG_TAG, "loadLocationAssignments");
        api.fetchDriverAssignedLocations(response -> {
            L.d(LOG_TAG, "loadLocationAssignments.onResponse");

            if (response.isSuccessful()) {
                int assignedCount = 0;
                // A null body is treated as empty, which still posts an empty region list and sets
                // the count to zero.
                final int size = response.body != null ? response.body.size() : 0;
                final List<Region> regions = new ArrayList<>(size);
                if (size > 0) {
                    for (LocationAssignmentNew locationAssignmentNew : response.body) {
                        final boolean isAssigned = locationAssignmentNew.is_assigned;
                        final Region region = new Region(locationAssignmentNew.location.id,
                                locationAssignmentNew.location.title,
                                isAssigned);
                        regions.add(region);
                        if (isAssigned) {
                            assignedCount++;
                        }
                    }
                }
                // Regions are posted before the count is set, so onLocationsLoaded handlers still
                // read the old count; for example, three assignments with two flagged end with a
                // count of 2 only after this.
                notifyRegionsListeners(regions);
                assignedRegionsCount = assignedCount;
                notifyAssignedLocationsCountListeners();
            } else {
                // On failure the cached count is left as it was.
                NotificationCenter.get().postNotification(NotificationCenter.onLoadLocationsError);
            }
        });
    }

    private void notifyRegionsListeners(List<Region> regions) {
        NotificationCenter.get().postNotification(NotificationCenter.onLocationsLoaded, regions);
    }

    private void doAssignRegionsNew(List<Long> regionsToAssign) {
        api.updateDriverAssignedLocations(regionsToAssign, response -> {
            if (response.isSuccessful()) {
                L.d(LOG_TAG, "doAssignRegionsNew.onSuccess: assigned %s region(s)", regionsToAssign.size());
                // The count becomes the number of ids sent, so selecting three regions gives 3
                // without re-reading from the server.
                onLocationsAssigned(regionsToAssign.size());
            } else {
                NotificationCenter.get().postNotification(NotificationCenter.onAssignDriverLocationsError);
            }
        });
    }

    private void onLocationsAssigned(int assignedCount) {
        assignedRegionsCount = assignedCount;
        notifyRegionsAssignedListeners();
        notifyAssignedLocationsCountListeners();
    }

    private void notifyRegionsAssignedListeners() {
        NotificationCenter.get().postNotification(NotificationCenter.onAssignedDriverLocations);
    }

    private void notifyAssignedLocationsCountListeners() {
        NotificationCenter.get().postNotification(NotificationCenter.onAssignedDriverLocationsCountChanged);
    }

    private List<Long> buildRegionsToAssignIds(List<Region> regions) {
        // Null or empty input yields an empty list, which assignRegions still sends to the server.
        final int size = regions != null && !regions.isEmpty() ? regions.size() : 0;
        final List<Long> regionsToAssign = new ArrayList<>(size);
        if (size > 0) {
            for (Region region : regions) {
                regionsToAssign.add(region.id);
            }
        }
        return regionsToAssign;
    }

}
