/*
 * Drives the driver app's main container screen. onAttach renders the cached driver and version,
 * registers for NotificationCenter events, starts loading the driver profile and chat messages,
 * and starts a coroutine observation of app settings. Each settings emission is stored in
 * appSettings and then re-evaluates the bookings, partner discounts and other-dispatchers items
 * and the update prompt, while notifications refresh the unread count, driver info, taximeter and
 * pit ride items. onDetach cancels both observation jobs, clears the scheduled trips view model
 * and removes the observer, so each onAttach should be matched by one onDetach.
 */
package com.quasavio.taksojuht.ee.ui.main;

import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.AppComponent;
import com.quasavio.taksojuht.ee.Config;
import com.quasavio.taksojuht.ee.event.NotificationCenter;
import com.quasavio.taksojuht.ee.models.Car;
import com.quasavio.taksojuht.ee.models.User;
import com.quasavio.taksojuht.ee.shared.di.KoinUtilsKt;
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.AppSettings;
import com.quasavio.taksojuht.ee.shared.presentation.BaseViewModel;
import com.quasavio.taksojuht.ee.shared.feature.trip.presentation.scheduled.widget.ScheduledTripsWidgetViewModel;
import com.quasavio.taksojuht.ee.util.Callback;
import com.quasavio.taksojuht.ee.util.CoroutineUtilsKt;
import com.quasavio.taksojuht.ee.util.L;

import java.lang.ref.WeakReference;

import kotlin.Unit;

import kotlinx.coroutines.Job;

class MainContainerPresenter implements MainContainerContract.Presenter, NotificationCenter.Listener {

    private static final String TAG = "MainContainerPresenter";

    private final MainContainerContract.View view;

    /**
     * Holds the latest emitted settings; it is null until the first emission and again after
     * onDetach, and every refresh method treats null as every feature being off.
     */
    private AppSettings appSettings = null;
    private Job observeAppSettingsJob = null;
    private Job observeScheduledTripsAssignedCountJob = null;
    private ScheduledTripsWidgetViewModel scheduledTripsWidgetViewModel = null;

    /**
     * Created lazily in startTaximeter and then reused; onDetach clears it, so get() on this
     * reference returns null afterwards for whoever holds it.
     */
    private WeakReference<Callback<Boolean>> startTaximeterWeakReference;

    MainContainerPresenter(MainContainerContract.View view) {
        this.view = view;
    }

    @Override
    public void onAttach() {
        // Renders the cached user at once; it is rendered again when onDriverProfileLoaded
        // arrives.
        refreshDriverInfo(App.cabComponent().getUser());
        view.renderAppVersion("v.2.51.1");
        NotificationCenter.get().addObserver(this,
                NotificationCenter.onUnreadMessagesCountChanged,
                NotificationCenter.onAppSettingsLoaded,
                NotificationCenter.onTariffRatioLoaded,
                NotificationCenter.onDriverProfileLoaded
        );
        // The observer is registered before the loads start, so their completion notifications
        // cannot arrive unobserved.
        App.cabComponent().loadDriverProfile();
        App.chatComponent().loadMessages();
        startObservingAppSettings();
        refreshTaximeterMenuItem();
        refreshPitRideMenuItem();
        maybeAskToUpdateApp();
    }

    @Override
    public void onNotificationReceived(int id, Object... args) {
        if (id == NotificationCenter.onUnreadMessagesCountChanged) {
            L.d(TAG, "onNotificationReceived.onUnreadMessagesCountChanged");
            // The first argument must be an Integer count; the cast throws if it is absent, null
            // or of another type.
            final int count = (int) args[0];
            view.setUnreadChatMessagesCount(count);
        } else if (id == NotificationCenter.onAppSettingsLoaded) {
            // The taximeter and pit ride items read Config rather than appSettings, so they are
            // refreshed on this event and in onAttach instead of in the settings observer.
            refreshTaximeterMenuItem();
            refreshPitRideMenuItem();
        } else if (id == NotificationCenter.onTariffRatioLoaded) {
            L.d(TAG, "onNotificationReceived.onTariffRatioLoaded");
        } else if (id == NotificationCenter.onDriverProfileLoaded) {
            refreshDriverInfo(App.cabComponent().getUser());
        }
    }

    @Override
    public void enableDispatcherExclude() {
        L.d(TAG, "enableDispatcherExclude");
        // Passing false switches off receiving tasks from other dispatchers, which is what
        // enabling the exclusion means; the method below passes true.
        KoinUtilsKt.toggleReceiveTasksFromOtherDispatchers(AppComponent.INSTANCE.getKoin(), false);
    }

    @Override
    public void disableDispatcherExclude() {
        L.d(TAG, "disableDispatcherExclude");
        KoinUtilsKt.toggleReceiveTasksFromOtherDispatchers(AppComponent.INSTANCE.getKoin(), true);
    }

    @Override
    public void startTaximeter() {
        L.d(TAG, "startTaximeter");
        view.showLoading();
        if (startTaximeterWeakReference == null) {
            startTaximeterWeakReference = new WeakReference<>(startTaximeterCallback);
        }
        App.taskComponent().createStreetTask(startTaximeterWeakReference);
    }

    /**
     * Only a weak reference to this callback is handed out, so this field is what keeps it
     * reachable. The success flag is only logged, and the task view is shown either way.
     */
    private Callback<Boolean> startTaximeterCallback = new Callback<Boolean>() {
        @Override
        public void call(Boolean success) {
            L.d(TAG, "startTaximeterCallback[success:%s]", success);
            view.hideLoading();
            App.uiComponent().showTaskView();
        }
    };

    @Override
    public void logout() {
        L.d(TAG, "logout: dispose all components, clear logs and quit");
        view.showLoading();
        CoroutineUtilsKt.logout();
    }

    @Override
    public void onDetach() {
        if (startTaximeterWeakReference != null) {
            startTaximeterWeakReference.clear();
        }
        startTaximeterWeakReference = null;
        // appSettings is reset only when a job existed, so a later onAttach sees no stale settings
        // until its new observation emits.
        if (observeAppSettingsJob != null) {
            observeAppSettingsJob.cancel(null);
            observeAppSettingsJob = null;
            appSettings = null;
        }
        if (observeScheduledTripsAssignedCountJob != null) {
            observeScheduledTripsAssignedCountJob.cancel(null);
            observeScheduledTripsAssignedCountJob = null;
        }
        // Cleared the same way as when the bookings feature is switched off, so the next getter
        // call fetches a new instance.
        BaseViewModel viewModel = scheduledTripsWidgetViewModel;
        if (viewModel != null) {
            viewModel.clear();
            scheduledTripsWidgetViewModel = null;
        }
        NotificationCenter.get().removeObserver(this);
    }

    private void startObservingAppSettings() {
        // The lambda parameter shadows the field, and it is stored first because every refresh
        // below reads the field.
        observeAppSettingsJob = CoroutineUtilsKt.observeAppSettings(appSettings -> {
            this.appSettings = appSettings;
            refreshBookingsMenuItem();
            refreshPartnersDiscountsMenuItem();
            refreshTasksFromOtherDispatchersMenuItem();
            maybeAskToUpdateApp();
            return Unit.INSTANCE;
        });
    }

    private void refreshDriverInfo(User user) {
        if (user != null) {
            Car car = user.car;
            view.renderCabDetails(user.name, user.username, car != null ? car.photoSmallUrl : null);
        }
    }

    /**
     * Cached until refreshBookingsMenuItem or onDetach clears it and sets it to null.
     */
    private ScheduledTripsWidgetViewModel getScheduledTripsWidgetViewModel() {
        if (scheduledTripsWidgetViewModel != null) return scheduledTripsWidgetViewModel;

        scheduledTripsWidgetViewModel = AppComponent.INSTANCE.getScheduledTripsWidgetViewModel();
        return scheduledTripsWidgetViewModel ;
    }

    private void refreshBookingsMenuItem() {
        if (appSettings != null && appSettings.getScheduledTripsFeatureEnabled()) {
            view.showBookingsTab();

            // Repeated emissions with the feature still enabled keep the existing job. For
            // example, two such emissions start one count observation, not two.
            if (observeScheduledTripsAssignedCountJob == null) {
                observeScheduledTripsAssignedCountJob = CoroutineUtilsKt.observeScheduledTripsAssignedCount(getScheduledTripsWidgetViewModel(), count -> {
                    view.setBookingsTabBadgeCount(count);
                    return Unit.INSTANCE;
                });
            }
        } else {
            // The badge is reset before the tab is hidden, so a tab shown again starts from zero
            // rather than the last count.
            view.setBookingsTabBadgeCount(0);
            view.hideBookingsTab();

            if (observeScheduledTripsAssignedCountJob != null) {
                observeScheduledTripsAssignedCountJob.cancel(null);
                observeScheduledTripsAssignedCountJob = null;
            }
            BaseViewModel viewModel = scheduledTripsWidgetViewModel;
            if (viewModel != null) {
                viewModel.clear();
                scheduledTripsWidgetViewModel = null;
            }
        }
    }

    private void refreshPartnersDiscountsMenuItem() {
        boolean supported = appSettings != null && appSettings.getAppPartnersDiscountsFeatureEnabled();
        view.showHidePartnersDiscountsMenuItem(supported);
    }

    private void refreshTasksFromOtherDispatchersMenuItem() {
        // The item appears only when toggling is allowed, and its state comes from
        // getReceiveTasksFromOtherDispatchers.
        if (appSettings != null && appSettings.getToggleReceiveTasksFromOtherDispatchersAllowed()) {
            view.showTasksFromOtherDispatchersMenuItem(appSettings.getReceiveTasksFromOtherDispatchers());
        } else {
            view.hideTasksFromOtherDispatchersMenuItem();
        }
    }

    private void refreshTaximeterMenuItem() {
        if (Config.isAppStreetTripAllowed()) {
            view.showTaximeterMenuItem();
        } else {
            view.hideTaximeterMenuItem();
        }
    }

    private void refreshPitRideMenuItem() {
        if (Config.isAppPitRidesAllowed()) {
            view.showPitRideMenuItem();
        } else {
            view.hidePitRideMenuItem();
        }
    }

    private void maybeAskToUpdateApp() {
        // no update prompt while a task is in progress
        if (App.taskComponent().hasTask()) {
            return;
        }
        // On the call from onAttach, settings have usually not been emitted yet, so the prompt is
        // decided on a later settings emission.
        if (appSettings == null) {
            return;
        }
        // A forbidden version takes precedence: when both flags are true, only the immediate
        // update starts.
        if (appSettings.getAppUsageForbidden()) {
            App.uiComponent().startImmediateUpdate();
        } else if (appSettings.getAppUpdateRecommended()) {
            App.uiComponent().startFlexibleUpdate();
        }
    }
}
