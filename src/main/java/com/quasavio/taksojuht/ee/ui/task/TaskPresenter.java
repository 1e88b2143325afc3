/*
 * Runs the screen for one driver task. It keeps the current Task and chooses a view from the
 * task's payment flag and its state string. It passes the driver's actions to the task, taximeter
 * and UI components reached through App. Replies come back as TaskEvents callbacks,
 * NotificationCenter notifications and location updates, and each handler compares task ids before
 * it touches the view. onAttach subscribes to those three sources once and starts timers that
 * reschedule themselves; onDetach removes the subscriptions, cancels the three timers and the
 * settings job, so the two calls must be paired. setArguments has to run before onAttach or any
 * callback, because most methods read fields of task.
 */
package com.quasavio.taksojuht.ee.ui.task;

import android.location.Location;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.Assets;
import com.quasavio.taksojuht.ee.Config;
import com.quasavio.taksojuht.ee.R;
import com.quasavio.taksojuht.ee.api.models.GeoRouteResponse;
import com.quasavio.taksojuht.ee.component.TaskComponent;
import com.quasavio.taksojuht.ee.event.LocationChangedEvent;
import com.quasavio.taksojuht.ee.event.NotificationCenter;
import com.quasavio.taksojuht.ee.event.TaskEvents;
import com.quasavio.taksojuht.ee.models.Address;
import com.quasavio.taksojuht.ee.models.CancelTaskReason;
import com.quasavio.taksojuht.ee.models.ClientChanged;
import com.quasavio.taksojuht.ee.models.LatLong;
import com.quasavio.taksojuht.ee.models.Task;
import com.quasavio.taksojuht.ee.models.payment.PaymentMethod;
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.RouteWaypointDTO;
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.AppSettings;
import com.quasavio.taksojuht.ee.shared.feature.location.presentation.trip_route.WaypointUiModel;
import com.quasavio.taksojuht.ee.util.CoroutineUtilsKt;
import com.quasavio.taksojuht.ee.util.L;
import com.quasavio.taksojuht.ee.util.ListUtils;
import com.quasavio.taksojuht.ee.util.Objects;
import com.quasavio.taksojuht.ee.util.StringUtils;
import com.quasavio.taksojuht.ee.util.TimeMachine;
import com.quasavio.taksojuht.ee.util.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import kotlinx.coroutines.Job;

/**
 * State is handled as the strings asking, running, in_place and onboard; any other value falls
 * through to the order view in onAttach, and onMapReady draws nothing for it.
 */
class TaskPresenter implements TaskContract.Presenter{
    private static final String TAG = "TaskPresenter";
    private final TaskContract.View view;
    /**
     * Keeps a repeated onAttach from registering the same listeners twice; onDetach clears it so
     * the next attach subscribes again.
     */
    private boolean subscribed = false;
    /**
     * onTaskTaken and reloadTaskInfo swap this for the matching instance from the task component,
     * while finish changes tripPrice and isOnPayment on it in place.
     */
    private Task task;
    /**
     * Together with the next key, this saves which task was waiting and when the wait began, so a
     * waiting period survives the screen being rebuilt; 0 in either value means nothing is saved.
     */
    private static final String PREFS_WAITING_TIME_TASK_ID = "prefs.waiting_time.task_id";
    private static final String PREFS_WAITING_TIME_START_TS = "prefs.waiting_time.start_ts";

    /**
     * Holds the last settings from the observer; it is null before the first emission and after
     * onDetach, and the bookings widget is hidden while it is null.
     */
    private AppSettings appSettings = null;
    private Job observeAppSettingsJob = null;
    /**
     * Comes from setStackInfo and tells onAttach which overlay to bring back.
     */
    private TaskViewStackInfo taskViewStackInfo;
    /**
     * Read with a default of true, so sound is on until the driver turns it off.
     */
    private static final String PREFS_SOUND_ENABLED = "prefs.navigation.sound_enabled";

    TaskPresenter(TaskContract.View view) {
        this.view = view;
    }

    @Override
    public void onAttach() {
        if (!subscribed) {
            TaskEvents.getInstance().subscribe(this);
            NotificationCenter.get().addObserver(this,
                    NotificationCenter.onAssignedDriverLocationsCountChanged,
                    NotificationCenter.onGooglePlaceSelected,
                    NotificationCenter.onUpdateClientLocation,
                    NotificationCenter.onCompleteTaskFailed, NotificationCenter.onNoticeReceived);
            LocationChangedEvent.registerListener(this);
            subscribed = true;
        }

        // If the cancel reasons or the chat feed was open, onAttach shows it again and returns
        // early. That skips the state views, the map maximize, the chat icon, the sound button,
        // settings observing and restoreAutoCountdowns.
        if (taskViewStackInfo != null) {
            if (taskViewStackInfo.isCancelReasonsShown) {
                view.showCancelReasonsView();
                return;
            } else if (taskViewStackInfo.isChatFeedShown) {
                view.showChatFeedView();
                return;
            }
        }

        // The payment flag is checked before the state, so a task that finish moved to payment
        // stays on the payment view whatever its state string says.
        if (task.isOnPayment) {
            view.showPaymentView(task);
        } else if ("running".equals(task.state) || "in_place".equals(task.state)) {
            view.showDrivingView(task);

            if ("in_place".equals(task.state)) {
                // Cancels any driving countdown still scheduled, so only the in-place clock keeps
                // running.
                TimeMachine.cancelMessage(updateDrivingTimeAction);
                updateInPlaceTimeAction.run();
                view.showStartTripButton(task);
            } else {
                updateDrivingTimeAction.run();
            }
        } else if ("onboard".equals(task.state)) {
            // Read before tryRestoreWaitingTime runs, so the boarded view learns whether a saved
            // waiting period exists for this task.
            boolean waitingTimeToBeRestored = isWaitingTimeToBeRestored();
            view.showBoardedView(task, !StringUtils.isNullOrEmpty(task.getCallClientNumber()), waitingTimeToBeRestored);
            view.setAssignedLocationsCount(App.regionsComponent().getAssignedRegionsCount());
            tryRestoreWaitingTime();
            // updateTaximeterValue reschedules itself, so this call starts the taximeter refresh
            // loop for the onboard state.
            updateTaximeterValue();
        } else {
            view.renderOrderView(task);
        }

        if (taskViewStackInfo != null && taskViewStackInfo.isNavigationTypePickerShown) {
            view.maximizeMap();
        }

        view.setChatIconVisible(!ListUtils.isNullOrEmpty(App.noticesComponent().getTaskNotices(task.id)));
        view.updateSoundButton(isNavigationSoundEnabled());
        startObservingAppSettings();
        App.taskComponent().restoreAutoCountdowns();
    }

    @Override
    public void onMapReady() {
        // Chooses what to draw from the state. For running and onboard, in-app navigation replaces
        // the polyline; asking and in_place always use the pickup polyline.
        switch (task.state) {
            case "asking":
                if (task.pickupPolyline != null) {
                    view.renderPolyline(task.pickupPolyline);
                }
                break;
            case "running": {
                if (useInAppNavigation()) {
                    // With navigation on, pickup navigation starts only when the task yields a
                    // waypoint coordinate; if none, the running state draws nothing, even when a
                    // pickup polyline exists.
                    LatLong coords = task.currentWaypointLatLng();
                    if (coords != null) {
                        view.startPickupNavigation(coords);
                    }
                } else if (task.pickupPolyline != null) {
                    view.renderPolyline(task.pickupPolyline);
                }
                break;
            }
            case "onboard":
                if (useInAppNavigation()) {
                    view.startOrContinueDestinationsNavigation(task, false);
                } else if (task.destinationPolyline != null) {
                    view.renderPolyline(task.destinationPolyline);
                }
                break;
            case "in_place":
                if (task.pickupPolyline != null) {
                    view.renderPolyline(task.pickupPolyline);
                }
                break;
        }

        // Sends the last known fix through onLocationChanged so the driver marker appears at once,
        // without waiting for the next update; coord is null because onLocationChanged reads only
        // location.
        Location location = App.locationComponent().getLastKnownLocation();
        if (location != null) {
            onLocationChanged(null, location);
        }
    }

    @Override
    public void takeTask(int minutes) {
        L.d(TAG, "takeTask");
        view.showLoading();
        // The loading state stays until onTaskTaken or onTakeTaskFailed hides it for this task id.
        App.taskComponent().acceptTask(task.id, minutes);
    }

    @Override
    public void onCancelTaskClicked() {
        L.d(TAG, "onCancelTaskClicked");
        view.showCancelReasonsView();
    }

    @Override
    public void rejectTask() {
        L.d(TAG, "rejectTask");
        view.showLoading();
        // Only onRejectTaskFailed hides the loading shown here.
        App.taskComponent().rejectTask(task.id);
    }

    @Override
    public void onStartLoadingPredictions(Long taskId, int calcType) {
        L.d(TAG, "onStartLoadingPredictions: taskId = %s for = %s", taskId, calcType);
        // Objects.equals also copes with a null id on either side.
        if (Objects.equals(taskId, task.id)) {
            // Only the pickup-address prediction drives the progress bar and the distance/time
            // text. Other values are ignored here.
            if (calcType == TaskComponent.PREDICTION_FOR_PICKUP_ADDRESS) {
                view.setTimeProgressBarVisible(true);
            }
        }
    }

    @Override
    public void onPredictionsLoaded(Long taskId, GeoRouteResponse route, int calcType) {
        L.d(TAG, "onPredictionsLoaded: taskId = %s for = %s", taskId, calcType);
        if (Objects.equals(taskId, task.id)) {
            if (calcType == TaskComponent.PREDICTION_FOR_PICKUP_ADDRESS) {
                view.updateDistanceAndTime(task);
                view.setTimeProgressBarVisible(false);

                //While driving with in-app navigation the route is drawn by the navigation screen
                boolean shouldDisplayPolyline = (!useInAppNavigation() ||
                        "asking".equals(task.state) || "in_place".equals(task.state));
                if (route.points != null && shouldDisplayPolyline) {
                    view.renderPolyline(route.points);

                    Location location = App.locationComponent().getLastKnownLocation();
                    if (location != null) {
                        onLocationChanged(null, location);
                    }
                }
            } else if (calcType == TaskComponent.PREDICTION_FOR_DESTINATION_ADDRESS) {
                // && binds tighter than ||. With in-app navigation on, the destination route is
                // drawn here only while in_place; with it off, only while onboard.
                boolean shouldDisplayPolyline =
                        useInAppNavigation() && "in_place".equals(task.state) ||
                        !useInAppNavigation() && "onboard".equals(task.state);

                if (route.points != null && shouldDisplayPolyline) {
                    view.renderPolyline(route.points);

                    // The map was just redrawn, so the driver marker is placed again from the last
                    // known fix.
                    Location location = App.locationComponent().getLastKnownLocation();
                    if (location != null) {
                        onLocationChanged(null, location);
                    }
                }
            }
        }
    }

    @Override
    public void onPolylineUpdated(Long taskId, List<LatLng> points) {
        L.d(TAG, "onPolylineUpdated: taskId = %s", taskId);
        if (Objects.equals(taskId, task.id)) {
            // Draws under the same rule as onLocationChanged: the map here handles route and
            // marker unless navigation owns the running and onboard states.
            if (!useInAppNavigation() ||
                    !"running".equals(task.state) && !"onboard".equals(task.state)) { //Otherwise it is shown by nav fragment
                view.renderPolyline(points);
            }
        }
    }

    @Override
    public void onLoadPredictionsFailed(Long taskId, int calcType) {
        L.d(TAG, "onLoadPredictionsFailed: taskId = %s for = %s", taskId, calcType);
        if (Objects.equals(taskId, task.id)) {
            if (calcType == TaskComponent.PREDICTION_FOR_PICKUP_ADDRESS) {
                view.setTimeProgressBarVisible(false);
            }
        }
    }

    @Override
    public void onLocationChanged(LatLong coord, Location location) {
        // Only location is read; coord may be null, as every call in this class passes.
        if (!useInAppNavigation() ||
                (!"running".equals(task.state) && !"onboard".equals(task.state))) {
            view.updateDriverLocation(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    @Override
    public void cancelTask(CancelTaskReason cancelTaskReason) {
        L.d(TAG, "cancelTask");
        // Sends the reason's title, resolved to a string, and its id. No loading view is shown,
        // and onCancelTaskFailed or onTaskCanceled hide any that is showing.
        App.taskComponent().cancelTask(task.id, App.get().getString(cancelTaskReason.getTitleResId()), cancelTaskReason.getId());
    }

    private void startObservingAppSettings() {
        // The Kotlin callback must return Unit. onDetach cancels the job and drops the cached
        // settings; a repeated onAttach cancels the job it replaces.
        if (observeAppSettingsJob != null) {
            observeAppSettingsJob.cancel(null);
        }
        // The lambda runs on each settings emission: it caches the value and then shows or hides
        // the bookings widget.
        observeAppSettingsJob = CoroutineUtilsKt.observeAppSettings(_appSettings -> {
            appSettings = _appSettings;
            refreshBookingsWidget();
            return Unit.INSTANCE;
        });
    }

    private void refreshBookingsWidget() {
        // The widget shows only once settings have loaded and the scheduled trips feature is
        // enabled.
        if (this.appSettings != null && this.appSettings.getScheduledTripsFeatureEnabled()) {
            view.showBookingsWidget();
        } else {
            view.hideBookingsWidget();
        }
    }

    /**
     * Kept as a field because a method reference makes a new object each time it is evaluated;
     * TimeMachine has to get this same instance both to reschedule and to cancel.
     */
    private Runnable updateTaximeterValueAction = this::updateTaximeterValue;

    private void updateTaximeterValue() {
        // With no in-cab taximeter, or with an external taximeter for this task, nothing is shown
        // and the loop is not rescheduled, so it stops.
        if (App.cabComponent().hasTaximeter() && !task.useExternalTaximeter) {
            if (App.taximeterComponent().isTaximeterStarted(task.id)) {
                Float taximeterValue = App.taximeterComponent().getTaximeterValue(false);

                String valueString = null;
                String currencyString = null;
                if (taximeterValue != null) {
                    // The decimal separator follows the default locale: 7.5 gives "7.50", or
                    // "7,50" in a locale that uses a comma.
                    valueString = String.format(Locale.getDefault(), "%.2f", taximeterValue); //Round to 2 digits after .
                }

                // The currency is looked up only when a value string exists; if the taximeter
                // returns null, both arguments passed to the view are null.
                if (!StringUtils.isNullOrEmpty(valueString)) {
                    currencyString = App.taximeterComponent().getTaximeterCurrency();
                }

                view.updateTaximeterValue(valueString, currencyString);
            }

            // Reschedules every 5000 ms even while the taximeter for this task has not started, so
            // the value appears soon after it does start.
            TimeMachine.resendMessageToTheFuture(updateTaximeterValueAction, 5000);
        }
    }

    @Override
    public void onRejectTaskFailed(Long taskId) {
        if (Objects.equals(taskId, task.id)) {
            view.hideLoading();
        }
    }

    @Override
    public void callClient() {
        L.d(TAG, "callClient");

        String number = task.getCallClientNumber();
        if (!StringUtils.isNullOrEmpty(number)) {
            App.uiComponent().showCallNumber(number);
        }
    }

    @Override
    public void onSmsTaxiInPlaceClicked() {
        L.d(TAG, "onSmsTaxiInPlaceClicked");

        String clientPhone = task.client.phone;

        //Message locale is taken from the SIM card, falling back to UK.
        Locale locale = UIUtils.getLocaleBySimOrUK(App.get());

        // Numbers of five characters or fewer are rejected: "12345" sends nothing, "123456" sends.
        if (!StringUtils.isNullOrEmpty(clientPhone) && clientPhone.length() > 5) {
            String carPrefix = App.cabComponent().getUser().car.mark;
            String carNumber = App.cabComponent().getUser().car.number;
            String carDetails = null;
            // A mark and a number give "mark number"; a null mark leaves just the number.
            if (carPrefix != null) {
                carDetails = carPrefix + " " + carNumber;
            } else {
                carDetails = carNumber;
            }
            String userName = App.cabComponent().getUser().name;
            String smsMessage = UIUtils.getLocalizedString(App.get(), locale,
                    R.string.sms_taxi_in_place, carDetails, userName);
            view.sendSms(clientPhone, smsMessage);
        }
    }

    @Override
    public void inPlace() {
        L.d(TAG, "inPlace");
        Location location = App.locationComponent().getLastKnownLocation();
        // Coordinates are optional: with no known fix, null is sent.
        LatLong coords = location == null ? null : new LatLong(location.getLatitude(), location.getLongitude());
        App.taskComponent().sendInPlace(task.id, coords);
    }

    @Override
    public void go() {
        L.d(TAG, "go");
        Location location = App.locationComponent().getLastKnownLocation();
        // Boarding uses the same optional coordinates as inPlace.
        LatLong coords = location == null ? null : new LatLong(location.getLatitude(), location.getLongitude());
        App.taskComponent().boardClient(task.id, coords);
    }

    @Override
    public void cancelAutoInPlace() {
        L.d(TAG, "cancelAutoInPlace");
        App.taskComponent().cancelAutoInPlace();
    }

    @Override
    public void onInPlaceResponse(Long taskId) {
        // Order matters: navigation stops, the start button appears, the driving countdown is
        // cancelled before the in-place clock starts, and then the pickup route is drawn on the
        // map here.
        if (!Objects.equals(taskId, task.id)) {
            return;
        }

        if (useInAppNavigation()) {
            view.stopNavigation();
        }

        view.showStartTripButton(task);

        TimeMachine.cancelMessage(updateDrivingTimeAction);
        updateInPlaceTimeAction.run();

        if (task.pickupPolyline != null) {
            view.renderPolyline(task.pickupPolyline);
        }
    }

    @Override
    public void onSendInPlaceFailed(Long taskId) {
        if (Objects.equals(taskId, task.id)) {
            view.hideLoading();
        }
    }

    @Override
    public void onNotificationReceived(int id, Object... args) {
        if (id == NotificationCenter.onAssignedDriverLocationsCountChanged) {
            L.d(TAG, "onNotificationReceived.onAssignedDriverLocationsCountChanged");
            view.setAssignedLocationsCount(App.regionsComponent().getAssignedRegionsCount());
        } else if (id == NotificationCenter.onUpdateClientLocation) {
            // The notification's taskId is passed through Long.valueOf, so Objects.equals compares
            // two Long values and not mixed boxed types.
            ClientChanged clientChanged = (ClientChanged) args[0];
            if(Objects.equals(task.id, Long.valueOf(clientChanged.taskId))){
                view.drawClientLivePosition(clientChanged.location.toLatLng());
            }
        } else if (id == NotificationCenter.onGooglePlaceSelected) {
            L.d("TaskView", "onNotificationReceived.onGooglePlaceSelected: args = %s", args);
            Address address = (Address) args[0];
            TaskPresenter.this.onDestinationAddressSelected(address);
        } else if (id == NotificationCenter.onCompleteTaskFailed) {
            Long taskId = (Long) args[0];
            L.d(TAG, "onNotificationReceived:onCompleteTaskFailed:%s", taskId);
            if (Objects.equals(task.id, taskId)) {
                view.hideLoading();
            }
        } else if (id == NotificationCenter.onNoticeReceived) {
            L.d(TAG, "onNotificationReceived.onAssignedDriverLocations");
            view.setChatIconVisible(true);
        }
    }

    @Override
    public void cancelAutoBoardClient() {
        L.d(TAG, "cancelAutoBoardClient");
        App.taskComponent().cancelAutoBoardClient();
    }

    @Override
    public void onWaypointsUpdated(Long taskId, boolean byClient) {
        L.d(TAG, "onWaypointsUpdated. byClient: " + byClient + ". Task state: " + task.state);
        if (Objects.equals(taskId, task.id)) {
            if (byClient) {
                // A change made by the client plays an alert and reloads the task before the
                // waypoints are redrawn, so updateWaypoints gets the fresh list.
                Assets.attention.play(1.0f, 2);
                reloadTaskInfo(taskId);
            }

            view.updateWaypoints(task);

            if (useInAppNavigation() && "onboard".equals(task.state)) {
                // A change by the client stops navigation first. Both kinds of change then call
                // the restart with true, unlike the false used on boarding and when the map is
                // ready.
                if (byClient) {
                    view.stopNavigation();
                }

                view.startOrContinueDestinationsNavigation(task, true);
            }
        }
    }

    /**
     * Takes the matching task from the component's list; if none matches, the current task stays.
     * Then it redraws by state, and asking or other states redraw nothing.
     */
    private void reloadTaskInfo(Long taskId) {
        List<Task> tasks = App.taskComponent().tasks();

        for (Task task : tasks) {
            if (task.id.equals(taskId)) {
                this.task = task;
            }
        }

        L.d(TAG, "reloadTaskInfo: taskId = %s, state = %s", taskId, task.state);

        if ("onboard".equals(task.state)) {
            view.showBoardedView(task, !StringUtils.isNullOrEmpty(task.getCallClientNumber()), false);
        } else if ("running".equals(task.state)) {
            view.showDrivingView(task);
        } else if ("in_place".equals(task.state)) {
            view.showDrivingView(task);
            view.showStartTripButton(task);
        }
    }

    @Override
    public void onPaymentMethodChanged(Long taskId, PaymentMethod method) {
        // method.flag is logged before the id check, for every task's change.
        L.d(TAG, "onPayMethodChanged: taskId = %s, method = %s", taskId, method.flag);
        if (Objects.equals(taskId, task.id)) {
            reloadTaskInfo(taskId);
        }
    }

    @Override
    public void markWaypointAsVisited(WaypointUiModel waypoint) {
        L.d(TAG, "markWaypointAsVisited:%s", waypoint.getTitle());

        // Only the coordinates of this Location are filled in, from the waypoint data, before it
        // goes to the taximeter component.
        Location waypointLocation = new Location("");//provider name is unnecessary
        waypointLocation.setLatitude(waypoint.getData().getLat());
        waypointLocation.setLongitude(waypoint.getData().getLng());

        App.taximeterComponent().sendMarkWaypointAsVisitedLocation(waypointLocation);
    }

    @Override
    public void finish() {
        L.d(TAG, "finish");
        // With an in-cab taximeter or a street task, finishing moves to the local payment view.
        // The taximeter must already have started for this task; otherwise a toast asks for a
        // retry and nothing changes.
        if (App.cabComponent().hasTaximeter() || "street".equals(task.source)) {
            if (!App.taximeterComponent().isTaximeterStarted(task.id)) {
                App.uiComponent().showShortToast("Please retry in 5 seconds");
                return;
            }

            Float taximeterValue = App.taximeterComponent().getTaximeterValue(true);
            if (taximeterValue != null) {
                // If the taximeter returns null, the existing tripPrice is kept.
                task.tripPrice = taximeterValue;
            }

            task.isOnPayment = true;
            view.showPaymentView(task);
        } else {
            // Loading stays until the onCompleteTaskFailed notification hides it for this task.
            view.showLoading();
            App.taskComponent().completeTask(task.id, false);
        }
    }

    @Override
    public String appCategoryName(Long positionId) {
        if (positionId == null) {
            return null;
        }

        // Example: a title "comfort" becomes "COMFORT"; toUpperCase uses the default locale.
        String categoryName = CoroutineUtilsKt.getAppCategoryTitle(positionId);
        return categoryName != null ? categoryName.toUpperCase() : null;
    }

    @Override
    public boolean isRequestingState() {
        // These three state checks return false while no task has been set, instead of failing.
        return task != null && "asking".equals(task.state);
    }

    @Override
    public boolean isInPlaceState() {
        return task != null && "in_place".equals(task.state);
    }

    @Override
    public boolean isClientBoarded() {
        return task != null && "onboard".equals(task.state);
    }

    @Override
    public boolean canDisplayTaximeter() {
        // Requires both a taximeter in the cab and a started taximeter for this task.
        return App.cabComponent().hasTaximeter() && App.taximeterComponent().isTaximeterStarted(task.id);
    }

    @Override
    public boolean isPauseTaximeterButtonVisible() {
        // Pause and resume differ only in isTaximeterPaused, so at most one of the two buttons is
        // visible.
        return canDisplayTaximeter() && App.taximeterComponent().isTaximeterPauseAllowed(task.id) && !isTaximeterPaused();
    }

    @Override
    public boolean isResumeTaximeterButtonVisible() {
        return canDisplayTaximeter() && App.taximeterComponent().isTaximeterPauseAllowed(task.id) && isTaximeterPaused();
    }

    @Override
    public void pauseTaximeter() {
        L.d(TAG, "pauseTaximeter");
        App.taximeterComponent().pauseTaximeter(task.id, false);
    }

    @Override
    public void resumeTaximeter() {
        L.d(TAG, "resumeTaximeter");
        App.taximeterComponent().resumeTaximeter(task.id);
    }

    @Override
    public boolean isTaximeterPaused() {
        return App.taximeterComponent().isTaximeterPaused(task.id);
    }

    @Override
    public Long getArgsForChatFeed() {
        return task.id;
    }

    @Override
    public LatLong getNavigationDestinationAddress() {
        // While onboard, the target is the current waypoint; in every other state, it is the
        // pickup coordinate.
        return "onboard".equals(task.state) ? task.currentWaypointLatLng() : task.pickupLatLng;
    }

    @Override
    public List<LatLong> getNavigationDestinations() {
        // Example: onboard with [pickup, A visited, B flag null] gives [B]; any other state gives
        // [pickup]. It returns null with no waypoints, and an empty list when onboard with only
        // the pickup or with every stop visited.
        List<RouteWaypointDTO> waypoints = task.waypoints;
        if (waypoints == null || waypoints.isEmpty()) {
            return null;
        }

        List<LatLong> result = new ArrayList<>();
        if ("onboard".equals(task.state)) {
            if (waypoints.size() > 1) { //Exclude pickup address
                for (int i = 1; i < waypoints.size(); i++) {
                    if (waypoints.get(i).isVisited() != null && waypoints.get(i).isVisited()) {
                        continue;
                    }
                    result.add(new LatLong(waypoints.get(i).getLat(), waypoints.get(i).getLng()));
                }
            }
        } else {
            result.add(new LatLong(waypoints.get(0).getLat(), waypoints.get(0).getLng()));
        }

        return result;
    }

    @Override
    public boolean isNavigationSoundEnabled() {
        return App.sharedPrefs().getBoolean(PREFS_SOUND_ENABLED, true);
    }

    @Override
    public void onSoundClicked() {
        // Flips the stored flag, then shows the new value; with no stored value, the first click
        // turns sound off.
        boolean isSoundEnabled = isNavigationSoundEnabled();
        App.sharedPrefs().putBoolean(PREFS_SOUND_ENABLED, !isSoundEnabled);
        view.updateSoundButton(!isSoundEnabled);
    }

    @Override
    public void onDestinationAddressSelected(Address address) {
    }

    @Override
    public boolean useInAppNavigation() {
        // Both the global config and the task's own flag must allow navigation.
        return Config.useInAppNavigation() && task.isNavigationEnabled;
    }

    @Override
    public void onTaskTaken(Long taskId) {
        if (!Objects.equals(taskId, task.id)) {
            return;
        }

        // Replaces the held task with the component's current copy, so the driving view gets the
        // accepted state and timestamps.
        List<Task> tasks = App.taskComponent().tasks();
        for (Task task : tasks) {
            if (Objects.equals(taskId, task.id)) {
                this.task = task;
            }
        }

        view.hideLoading();
        view.showDrivingView(task);

        // The first waypoint is taken as the pickup point for both navigation and the
        // accepted-task title.
        RouteWaypointDTO waypointDTO = null;
        if (task.waypoints != null && !task.waypoints.isEmpty()) {
            waypointDTO = task.waypoints.get(0);
        }

        if (useInAppNavigation() && waypointDTO != null) {
            // The map's own driver marker is removed while navigation runs.
            view.removeDriverLocation();
            view.startPickupNavigation(new LatLong(waypointDTO.getLat(), waypointDTO.getLng()));
        }

        // The title is empty when there is no first waypoint or it has no address.
        String title = "";
        if (waypointDTO != null && waypointDTO.getAddress() != null) {
            title = waypointDTO.getAddress();
        }

        view.showTaskAccepted(title);

        // Starts the driving countdown, which then repeats every second until in-place, boarding
        // or onDetach cancels it.
        updateDrivingTimeAction.run();
    }

    private Runnable updateDrivingTimeAction = new Runnable() {
        @Override
        public void run() {
            // While the app is in the background the text is not updated, but the loop still
            // reschedules itself.
            if (!App.uiComponent().isBackgrounded()) {
                int timeToDrive;
                // Example for a task without a scheduled time: takenTimestamp 1,000,000 ms,
                // minutes 5, delay 2 gives a due time of 1000 + 420 = 1420 s; at 1500 s,
                // timeToDrive is -80. Java division truncates, so the minutes are 1 and the
                // seconds 20, shown as "-01:20".
                if (task.scheduledTimestamp != null) {
                    timeToDrive = (int) ((task.scheduledTimestamp - System.currentTimeMillis()) / 1000);
                } else {
                    timeToDrive = (int) ((((task.takenTimestamp / 1000) + (task.minutes + task.delay) * 60) - (System.currentTimeMillis() / 1000)));
                }

                int minutes = Math.abs(timeToDrive / 60);
                int seconds = Math.abs(timeToDrive % 60);
                String minus = timeToDrive < 0 ? "-" : "";

                Locale locale = Locale.getDefault();
                // In RTL portrait the minus goes after the digits, as "01:15-".
                if (TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL && UIUtils.isPortrait()) {
                    //Fix for RTL locales. Appending of minus sign messes stuff up
                    view.updateDrivingTime(String.format(locale, "%02d:%02d%s", minutes, seconds, minus));
                } else {
                    view.updateDrivingTime(String.format(locale, "%s%02d:%02d", minus, minutes, seconds));
                }
            }

            // Repeats every 1000 ms until TimeMachine.cancelMessage gets this instance.
            TimeMachine.resendMessageToTheFuture(updateDrivingTimeAction, 1000);
        }
    };

    private Runnable updateInPlaceTimeAction = new Runnable() {
        @Override
        public void run() {
            if (!App.uiComponent().isBackgrounded()) {
                // Counts seconds since arrival: 125 s shows "02:05". There is no sign handling,
                // and past 99 minutes the minutes field simply grows wider.
                int timeElapsed = (int) ((System.currentTimeMillis() - task.inPlaceStartTimestamp) / 1000);

                int minutes = timeElapsed / 60;
                int seconds = timeElapsed % 60;

                view.updateInPlaceTime(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
            }

            TimeMachine.resendMessageToTheFuture(updateInPlaceTimeAction, 1000);
        }
    };

    @Override
    public void onTakeTaskFailed(Long taskId) {
        if (Objects.equals(taskId, task.id)) {
            view.hideLoading();
        }
    }

    @Override
    public void onTaskCanceled(Long taskId, String message) {
        // Loading is hidden and the dialog shown only when a message comes with the cancellation.
        if (Objects.equals(taskId, task.id) && message != null) {
            view.hideLoading();
            view.showTaskCanceled(message);
        }
    }

    @Override
    public void onCancelTaskFailed(Long taskId) {
        if (Objects.equals(taskId, task.id)) {
            view.hideLoading();
        }
    }

    @Override
    public void onAutoInPlaceCountDownStarted(int minutes) {
        view.showAutoInPlaceCountDown(minutes);
    }

    @Override
    public void onAutoBoardClientCountDownStarted(int minutes) {
        view.showAutoBoardClientCountDown(minutes);
    }

    @Override
    public void onBoarded(Long taskId) {
        if (!Objects.equals(taskId, task.id)) {
            return;
        }

        view.hideLoading();

        // After boarding, both countdowns are cancelled and the taximeter refresh loop starts.
        view.showBoardedView(task, !StringUtils.isNullOrEmpty(task.getCallClientNumber()), false);

        if (useInAppNavigation()) {
            view.startOrContinueDestinationsNavigation(task, false);
        } else if (task.destinationPolyline != null) {
            view.renderPolyline(task.destinationPolyline);
        }

        TimeMachine.cancelMessage(updateDrivingTimeAction);
        TimeMachine.cancelMessage(updateInPlaceTimeAction);

        updateTaximeterValue();
    }

    @Override
    public void onBoardClientFailed(Long taskId) {
        if (Objects.equals(taskId, task.id)) {
            view.hideLoading();
        }
    }

    @Override
    public void onDetach() {
        // Undoes every registration from onAttach, whether or not subscribed was set, so a later
        // onAttach starts clean.
        TaskEvents.getInstance().unSubscribe(this);
        NotificationCenter.get().removeObserver(this);
        LocationChangedEvent.removeListener(this);

        TimeMachine.cancelMessage(updateTaximeterValueAction);
        TimeMachine.cancelMessage(updateDrivingTimeAction);
        TimeMachine.cancelMessage(updateInPlaceTimeAction);

        if (observeAppSettingsJob != null) {
            observeAppSettingsJob.cancel(null);
            observeAppSettingsJob = null;
            // Cached settings are dropped only when a job existed, which a completed onAttach
            // guarantees.
            appSettings = null;
        }

        subscribed = false;
    }

    @Override
    public void setArguments(Task task) {
        L.d(TAG, "setArguments: " + task);
        this.task = task;
    }

    @Override
    public void setStackInfo(TaskViewStackInfo viewStackInfo) {
        this.taskViewStackInfo = viewStackInfo;
    }

    @Override
    public Long taskId() {
        return task.id;
    }

    @Override
    public void onPitButtonClicked() {
        if (task.pitCardNumber == null) {
            return;
        }
        App.uiComponent().showPitDetails(task.pitCardNumber);
    }

    @Override
    public boolean hasUnvisitedWaypoints() {
        // Examples: [pickup, dest] gives false; [pickup, A visited, B visited] gives false;
        // [pickup, A visited, B flag null] gives true. The last stop is included in the check.
        if (task.waypoints.size() <= 2) { //Task has no additional waypoints
            return false;
        }

        //First waypoint is the pickup point and is skipped
        for (int i = 1; i < task.waypoints.size(); i++) {
            Boolean visited = task.waypoints.get(i).isVisited();
            if (visited == null || !visited) { //A missing flag counts as unvisited
                return true;
            }
        }

        return false;
    }

    @Override
    public void changeIsWaiting(boolean isWaiting, Long waitingStartTs) {
        L.d(TAG, "changeIsWaiting: " + isWaiting);
        if (isWaiting) {
            // With no start time given, the wait starts now; the saved pair lets onAttach restore
            // it later.
            long startTs = waitingStartTs != null ? waitingStartTs : System.currentTimeMillis();
            App.sharedPrefs().putLong(PREFS_WAITING_TIME_TASK_ID, taskId());
            App.sharedPrefs().putLong(PREFS_WAITING_TIME_START_TS, startTs);
            App.taximeterComponent().startWaitingTime(taskId());
        } else {
            // Clearing both keys ends the restore, so a recreated screen will not restart waiting
            // for this task.
            App.sharedPrefs().remove(PREFS_WAITING_TIME_TASK_ID);
            App.sharedPrefs().remove(PREFS_WAITING_TIME_START_TS);
            App.taximeterComponent().endWaitingTime(taskId());
        }
    }

    private boolean isWaitingTimeToBeRestored() {
        // Both saved values read back as 0 when missing, so restoring needs a matching task id and
        // a start time that was really stored.
        return App.sharedPrefs().getLong(PREFS_WAITING_TIME_TASK_ID, 0) == taskId()
                && App.sharedPrefs().getLong(PREFS_WAITING_TIME_START_TS, 0) != 0;
    }

    private void tryRestoreWaitingTime() {
        long savedTaskId = App.sharedPrefs().getLong(PREFS_WAITING_TIME_TASK_ID, 0);
        // Starts waiting again in the taximeter and passes the saved start to the view, so the
        // shown duration keeps counting from the first start. The keys stay until
        // changeIsWaiting(false).
        if (savedTaskId == taskId()) {
            long waitingStartTs = App.sharedPrefs().getLong(PREFS_WAITING_TIME_START_TS, 0);
            if (waitingStartTs != 0) {
                App.taximeterComponent().startWaitingTime(taskId());
                view.restoreWaitingTime(waitingStartTs);
            }
        }
    }
}
