package com.quasavio.taksojuht.ee.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide notifications by int id. Observers are NotificationCenter.Listener objects (declared as
 * Object, as the components hold them under their own interface types) and are called on the main
 * thread: at once when posted there, else through the main looper.
 */
public class NotificationCenter {

    public static final int onUnauthorized = 1;
    public static final int onNoticeReceived = 2;
    public static final int onTaskCompleted = 3;
    public static final int onLoadLocationsError = 4;
    public static final int onLocationsLoaded = 5;
    public static final int onAssignDriverLocationsError = 6;
    public static final int onAssignedDriverLocations = 7;
    public static final int onAssignedDriverLocationsCountChanged = 8;
    public static final int onTariffRatioLoaded = 9;
    public static final int onForceTaskClosed = 10;
    public static final int onUpdateClientLocation = 11;
    public static final int onCurrentTasksLoaded = 12;
    public static final int onLoadCurrentTasksError = 13;
    public static final int onPaymentVerificationRequested = 14;
    public static final int onRequestPaymentVerificationFailed = 15;
    public static final int onPaymentVerified = 16;
    public static final int onCompleteTaskFailed = 17;
    public static final int onTaskReceiptDownloaded = 18;
    public static final int onTaskReceiptDownloadFailed = 19;
    public static final int onUnreadMessagesCountChanged = 20;
    public static final int onAppSettingsLoaded = 21;
    public static final int onDriverProfileLoaded = 22;
    public static final int onQuickStatsUpdated = 23;
    public static final int onRadiusChanged = 24;
    public static final int onStateChanged = 25;
    public static final int onGooglePlaceSelected = 26;
    public static final int onTaximeterSynchronized = 27;

    public interface Listener {
        void onNotificationReceived(int id, Object... args);
    }

    private static final NotificationCenter INSTANCE = new NotificationCenter();

    private final Map<Integer, List<Object>> observers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NotificationCenter get() {
        return INSTANCE;
    }

    public synchronized void addObserver(Object observer, int... ids) {
        for (int id : ids) {
            List<Object> list = observers.get(id);
            if (list == null) {
                list = new ArrayList<>();
                observers.put(id, list);
            }
            if (!list.contains(observer)) list.add(observer);
        }
    }

    public synchronized void removeObserver(Object observer) {
        for (List<Object> list : observers.values()) {
            list.remove(observer);
        }
    }

    public synchronized void removeObserver(Object observer, int id) {
        final List<Object> list = observers.get(id);
        if (list != null) list.remove(observer);
    }

    public void postNotification(int id, Object... args) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> postNotification(id, args));
            return;
        }
        final List<Object> targets;
        synchronized (this) {
            final List<Object> list = observers.get(id);
            if (list == null) return;
            targets = new ArrayList<>(list);
        }
        for (Object observer : targets) {
            ((Listener) observer).onNotificationReceived(id, args);
        }
    }
}
