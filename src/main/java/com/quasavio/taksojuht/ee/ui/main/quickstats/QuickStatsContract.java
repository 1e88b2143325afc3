/*
 * Pairs a view that renders a QuickStats snapshot with a presenter that has attach and detach
 * hooks and also receives NotificationCenter events.
 */
package com.quasavio.taksojuht.ee.ui.main.quickstats;

import com.quasavio.taksojuht.ee.event.NotificationCenter;
import com.quasavio.taksojuht.ee.models.QuickStats;
import com.quasavio.taksojuht.ee.ui.base.BasePresenter;

interface QuickStatsContract {

    interface View {
        void renderQuickStats(QuickStats stats);
    }

    interface Presenter extends BasePresenter, NotificationCenter.Listener {

    }

}
