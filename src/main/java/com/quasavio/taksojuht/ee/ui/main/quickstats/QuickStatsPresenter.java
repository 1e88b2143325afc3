/*
 * Keeps a quick statistics view in step with the statistics component. On attach it subscribes to
 * quick stats updates and at once pushes the current snapshot, so the view is filled without
 * waiting for the next event. Later snapshots arrive through the notification and take the same
 * null-checked path, and detach unsubscribes, so attach and detach must be paired.
 */
package com.quasavio.taksojuht.ee.ui.main.quickstats;

import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.event.NotificationCenter;
import com.quasavio.taksojuht.ee.models.QuickStats;
import com.quasavio.taksojuht.ee.util.L;

class QuickStatsPresenter implements QuickStatsContract.Presenter {
    private final QuickStatsContract.View view;

    QuickStatsPresenter(QuickStatsContract.View view) {
        this.view = view;
    }

    @Override
    public void onAttach() {
        NotificationCenter.get().addObserver(this, NotificationCenter.onQuickStatsUpdated);
        onQuickStatsUpdated(App.statisticsComponent().getQuickStats());
    }

    @Override
    public void onNotificationReceived(int id, Object... args) {

        if (id == NotificationCenter.onQuickStatsUpdated) {
            L.d("QuickStatsPresenter", "onNotificationReceived.onQuickStatsUpdated");
            onQuickStatsUpdated((QuickStats) args[0]);
        }
    }

    @Override
    public void onDetach() {
        NotificationCenter.get().removeObserver(this, NotificationCenter.onQuickStatsUpdated);
    }

    private void onQuickStatsUpdated(QuickStats quickStats) {
        // A null snapshot is ignored, so the view keeps whatever it last displayed.
        if (quickStats != null) {
            view.renderQuickStats(quickStats);
        }
    }
}
