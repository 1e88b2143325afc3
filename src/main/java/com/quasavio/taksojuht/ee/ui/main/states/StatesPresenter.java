/*
 * Drives the driver status bar from the cab, task, tariff and location components. onAttach fills
 * the view from the current state and subscribes to state, task completion and tariff ratio
 * events. It then starts a tariff ratio refresh that reschedules itself. onDetach cancels that
 * refresh and unsubscribes, so the two calls must be paired. The print receipt button is visible
 * only while the task component holds a last task id.
 */
package com.quasavio.taksojuht.ee.ui.main.states;

import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.Config;
import com.quasavio.taksojuht.ee.component.CabComponent;
import com.quasavio.taksojuht.ee.component.TariffsComponent;
import com.quasavio.taksojuht.ee.component.TaskComponent;
import com.quasavio.taksojuht.ee.event.NotificationCenter;
import com.quasavio.taksojuht.ee.location.LocationComponent;
import com.quasavio.taksojuht.ee.models.LatLong;
import com.quasavio.taksojuht.ee.util.L;
import com.quasavio.taksojuht.ee.util.TimeMachine;

class StatesPresenter implements StatesContract.Presenter, NotificationCenter.Listener {

    private final StatesContract.View mView;
    private final CabComponent cabComponent;
    private final TaskComponent taskComponent;
    private final TariffsComponent tariffComponent;
    private final LocationComponent locationComponent;

    /**
     * Held in a field so the Runnable rescheduled by loadTariffRatio and the one cancelled in
     * onDetach are the same object. Writing this::loadTariffRatio at each call would create a new
     * instance every time.
     */
    private Runnable loadTariffRatioAction = this::loadTariffRatio;

    StatesPresenter(StatesContract.View view) {
        mView = view;
        cabComponent = App.cabComponent();
        taskComponent = App.taskComponent();
        tariffComponent = App.tariffsComponent();
        locationComponent = App.locationComponent();
    }

    @Override
    public void onAttach() {
        mView.setDriverState(cabComponent.isStateFree());
        mView.setDriverName(cabComponent.getUser().name);
        mView.setCarNumber(cabComponent.getUser().car.number);
        mView.setPrintReceiptButtonVisible(taskComponent.lastTaskId() != null);

        NotificationCenter.get().addObserver(this, NotificationCenter.onStateChanged,
                NotificationCenter.onTaskCompleted, NotificationCenter.onTariffRatioLoaded);

        loadTariffRatio();
    }

    @Override
    public void changeState(boolean isFree) {
        L.d("StatesPresenter", "onChangeStateClicked: %s", isFree);
        cabComponent.changeState(isFree);
    }

    @Override
    public void onPrintReceiptClicked() {
        L.d("StatesPresenter", "onPrintReceiptClicked");
        // The id is read again at click time. If it has been cleared since the button was shown,
        // the button is hidden instead of navigating.
        Long taskId = taskComponent.lastTaskId();
        if (taskId != null) {
            mView.navigateToPrintReceipt(taskId);
        } else {
            mView.setPrintReceiptButtonVisible(false);
        }
    }

    @Override
    public void onNotificationReceived(int id, Object... args) {
        if (id == NotificationCenter.onStateChanged) {
            L.d("StatesPresenter", "onNotificationReceived.onStateChanged");
            boolean isStateFree = (boolean) args[0];
            mView.setDriverState(isStateFree);
            // Going free clears the last task id and hides the print button. Going busy leaves
            // both as they are.
            if (isStateFree) {
                taskComponent.clearLastTaskId();
                mView.setPrintReceiptButtonVisible(false);
            }
        } else if (id == NotificationCenter.onTaskCompleted) {
            L.d("StatesPresenter", "onNotificationReceived.onTaskCompleted");
            // Visibility follows whether a last task id is now stored, not the notification
            // arguments.
            mView.setPrintReceiptButtonVisible(taskComponent.lastTaskId() != null);
        } else if (id == NotificationCenter.onTariffRatioLoaded) {
            L.d("StatesPresenter", "onNotificationReceived.onTariffRatioLoaded");
            // Missing or empty args are treated like a null ratio, which hides the ratio card.
            Float tariffRatio = args != null && args.length > 0 ? (Float) args[0] : null;

            if (tariffRatio != null) {
                mView.displayTariffRatio(tariffRatio);
            } else {
                mView.hideTariffRatio();
            }

        }
    }

    /**
     * A fetch runs only when a last known location exists, but the next run is always scheduled,
     * so the loop keeps going without a location. Nothing is read back here; the displayed ratio
     * changes only on onTariffRatioLoaded.
     */
    private void loadTariffRatio() {
        L.d("StatesPresenter", "loadTariffRatio");
        LatLong latLng = locationComponent.getLastKnownLatLng();
        if (latLng != null) {
            tariffComponent.fetchCurrentTariffRatio(latLng);
        }

        TimeMachine.resendMessageToTheFuture(loadTariffRatioAction, Config.tariffRatioUpdateInterval());
    }

    @Override
    public void onDetach() {
        // Cancels the same Runnable held in the field, then removes this listener without naming
        // ids, unlike the three-id registration in onAttach.
        TimeMachine.cancelMessage(loadTariffRatioAction);
        NotificationCenter.get().removeObserver(this);
    }
}
