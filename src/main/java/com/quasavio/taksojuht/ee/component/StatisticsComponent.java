package com.quasavio.taksojuht.ee.component;

import com.quasavio.taksojuht.ee.api.ApiModule;
import com.quasavio.taksojuht.ee.di.Provider;
import com.quasavio.taksojuht.ee.event.NotificationCenter;
import com.quasavio.taksojuht.ee.models.QuickStats;

/**
 * The driver's order counts of today and this month, from the server's driver stats. Each load
 * posts onQuickStatsUpdated with the new counts.
 */
public class StatisticsComponent {

    private final ApiModule api;
    private final Provider<Long> driverIdProvider;
    private QuickStats quickStats = null;

    public StatisticsComponent(ApiModule api, Provider<Long> driverIdProvider) {
        this.api = api;
        this.driverIdProvider = driverIdProvider;
    }

    /**
     * The last counts loaded; the first call starts the load and returns null.
     */
    public QuickStats getQuickStats() {
        if (quickStats == null) {
            load();
        }
        return quickStats;
    }

    public void onTaskFinished() {
        load();
    }

    private void load() {
        api.fetchDriverStats(driverIdProvider.get(), response -> {
            if (response.isSuccessful() && response.body != null && !response.body.isEmpty()) {
                quickStats = response.body.get(0);
                NotificationCenter.get().postNotification(NotificationCenter.onQuickStatsUpdated, quickStats);
            }
        });
    }
}
