/*
 * Defines what the main screen's view can show and what its presenter handles. The view shows
 * driver details, the unread chat and bookings counts, loading, and optional drawer items. The
 * presenter handles the drawer actions, along with attach and detach.
 */
package com.quasavio.taksojuht.ee.ui.main;

import com.quasavio.taksojuht.ee.ui.base.BasePresenter;

interface MainContainerContract {

    interface View {
        void renderAppVersion(String version);

        void setUnreadChatMessagesCount(int count);

        void showLoading();

        void hideLoading();

        /**
         * The car photo URL is null when the driver has no car.
         */
        void renderCabDetails(String name, String username, String carPhotoUrl);

        void showBookingsTab();

        void hideBookingsTab();

        void setBookingsTabBadgeCount(int count);

        void showHidePartnersDiscountsMenuItem(boolean isShown);

        /**
         * receiveOn sets the switch; MainContainerView sets it without calling the presenter back.
         */
        void showTasksFromOtherDispatchersMenuItem(boolean receiveOn);

        void hideTasksFromOtherDispatchersMenuItem();

        void showTaximeterMenuItem();

        void hideTaximeterMenuItem();

        void showPitRideMenuItem();

        void hidePitRideMenuItem();
    }

    interface Presenter extends BasePresenter {
        /**
         * Called when the driver turns receiving off; disableDispatcherExclude is called when it
         * is turned on.
         */
        void enableDispatcherExclude();

        void disableDispatcherExclude();

        void startTaximeter();

        void logout();
    }
}
