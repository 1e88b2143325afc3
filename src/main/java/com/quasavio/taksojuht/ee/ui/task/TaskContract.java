/*
 * Pairs the order screen's view with its presenter. The presenter receives the task through
 * setArguments and listens for task events, notifications and location changes. It drives the view
 * through the stages of an order: the offer, driving to the client, in place, boarded and payment.
 * The view reports taps back through the presenter's action methods. While drawing a stage, it
 * asks the presenter things such as which taximeter buttons to show or where to navigate.
 */
package com.quasavio.taksojuht.ee.ui.task;

import com.google.android.gms.maps.model.LatLng;
import com.quasavio.taksojuht.ee.event.LocationChangedEvent;
import com.quasavio.taksojuht.ee.event.NotificationCenter;
import com.quasavio.taksojuht.ee.event.TaskEvents;
import com.quasavio.taksojuht.ee.models.Address;
import com.quasavio.taksojuht.ee.models.CancelTaskReason;
import com.quasavio.taksojuht.ee.models.LatLong;
import com.quasavio.taksojuht.ee.models.Task;
import com.quasavio.taksojuht.ee.shared.feature.location.presentation.trip_route.WaypointUiModel;
import com.quasavio.taksojuht.ee.ui.base.BasePresenter;
import com.quasavio.taksojuht.ee.ui.base.HasArguments;

import java.util.List;

interface TaskContract {

    interface View {

        void showCancelReasonsView();

        void showChatFeedView();

        void showPaymentView(Task task);

        void showDrivingView(Task task);

        void showStartTripButton(Task task);

        /**
         * hasCallNumber decides whether TaskView's boarded footer shows the call button.
         */
        void showBoardedView(Task task, boolean hasCallNumber, boolean restoreWaitingTime);

        void setAssignedLocationsCount(int count);

        void renderOrderView(Task task);

        void maximizeMap();

        void setChatIconVisible(boolean visible);

        void updateSoundButton(boolean soundEnabled);

        void renderPolyline(List<LatLng> points);

        void startPickupNavigation(LatLong destination);

        void startOrContinueDestinationsNavigation(Task task, boolean restart);

        void showLoading();

        void hideLoading();

        void setTimeProgressBarVisible(boolean visible);

        void updateDistanceAndTime(Task task);

        void updateDriverLocation(LatLng location);

        void removeDriverLocation();

        void showBookingsWidget();

        void hideBookingsWidget();

        /**
         * Both are null when the meter has no value yet.
         */
        void updateTaximeterValue(String value, String currency);

        void sendSms(String phone, String text);

        void stopNavigation();

        void drawClientLivePosition(LatLng location);

        void showTaskAccepted(String address);

        void updateDrivingTime(String time);

        void updateInPlaceTime(String time);

        void showTaskCanceled(String message);

        /**
         * seconds is formatted into the countdown text; the view's cancel button calls
         * cancelAutoInPlace.
         */
        void showAutoInPlaceCountDown(int seconds);

        void showAutoBoardClientCountDown(int seconds);

        void updateWaypoints(Task task);

        /**
         * startTs is an epoch time in milliseconds, as from System.currentTimeMillis; the view
         * counts elapsed waiting from it.
         */
        void restoreWaitingTime(long startTs);
    }

    interface Presenter extends BasePresenter, HasArguments<Task>, TaskEvents.Listener,
            NotificationCenter.Listener, LocationChangedEvent.Listener {

        void onMapReady();

        /**
         * minutes is the value the driver picked in the offer footer; TaskView's minus button
         * never takes it below 1.
         */
        void takeTask(int minutes);

        void onCancelTaskClicked();

        void rejectTask();

        void cancelTask(CancelTaskReason reason);

        void callClient();

        void onSmsTaxiInPlaceClicked();

        void inPlace();

        void go();

        void cancelAutoInPlace();

        void cancelAutoBoardClient();

        void markWaypointAsVisited(WaypointUiModel waypoint);

        void finish();

        /**
         * TaskView leaves a null result out of the client info lines.
         */
        String appCategoryName(Long positionId);

        boolean isRequestingState();

        boolean isInPlaceState();

        boolean isClientBoarded();

        boolean canDisplayTaximeter();

        boolean isPauseTaximeterButtonVisible();

        boolean isResumeTaximeterButtonVisible();

        void pauseTaximeter();

        void resumeTaximeter();

        boolean isTaximeterPaused();

        Long getArgsForChatFeed();

        /**
         * A null result makes TaskView open no navigation app.
         */
        LatLong getNavigationDestinationAddress();

        List<LatLong> getNavigationDestinations();

        boolean isNavigationSoundEnabled();

        void onSoundClicked();

        void onDestinationAddressSelected(Address address);

        boolean useInAppNavigation();

        void setStackInfo(TaskViewStackInfo stackInfo);

        Long taskId();

        void onPitButtonClicked();

        /**
         * When true, TaskView asks the driver to confirm before finish is called.
         */
        boolean hasUnvisitedWaypoints();

        /**
         * Called with true and the start time when waiting begins, and with false and null when it
         * stops.
         */
        void changeIsWaiting(boolean isWaiting, Long waitingStartTs);
    }
}
