package com.quasavio.taksojuht.ee.event;

import com.google.android.gms.maps.model.LatLng;
import com.quasavio.taksojuht.ee.api.models.GeoRouteResponse;
import com.quasavio.taksojuht.ee.models.Task;
import com.quasavio.taksojuht.ee.models.payment.PaymentMethod;

import java.util.List;

/**
 * What happens to orders, told to the subscribed listeners in order of subscription.
 */
public class TaskEvents {

    public interface Listener {
        default void onTaskRequest(Task task) {}
        default void onTaskTaken(Long taskId) {}
        default void onTakeTaskFailed(Long taskId) {}
        default void onTaskRejected(Long taskId) {}
        default void onRejectTaskFailed(Long taskId) {}
        default void onTaskCanceled(Long taskId, String message) {}
        default void onCancelTaskFailed(Long taskId) {}
        default void onInPlaceResponse(Long taskId) {}
        default void onSendInPlaceFailed(Long taskId) {}
        default void onBoarded(Long taskId) {}
        default void onBoardClientFailed(Long taskId) {}
        default void onPaymentMethodChanged(Long taskId, PaymentMethod method) {}
        default void onAutoInPlaceCountDownStarted(int seconds) {}
        default void onAutoBoardClientCountDownStarted(int seconds) {}
        default void onPolylineUpdated(Long taskId, List<LatLng> polyline) {}
        default void onStartLoadingPredictions(Long taskId, int directionIndex) {}
        default void onPredictionsLoaded(Long taskId, GeoRouteResponse route, int directionIndex) {}
        default void onLoadPredictionsFailed(Long taskId, int directionIndex) {}
        default void onWaypointsUpdated(Long taskId, boolean byDestinationChange) {}
    }

    private static final TaskEvents INSTANCE = new TaskEvents();

    private final Listeners<Listener> listeners = new Listeners<>();

    public static TaskEvents getInstance() {
        return INSTANCE;
    }

    public void subscribe(Listener listener) {
        listeners.add(listener);
    }

    public void unSubscribe(Listener listener) {
        listeners.remove(listener);
    }

    private void send(Listeners.Event<Listener> event) {
        listeners.send(event);
    }

    public void sendTaskRequest(Task task) { send(l -> l.onTaskRequest(task)); }
    public void sendTaskTaken(Long taskId) { send(l -> l.onTaskTaken(taskId)); }
    public void sendTakeTaskFailed(Long taskId) { send(l -> l.onTakeTaskFailed(taskId)); }
    public void sendTaskRejected(Long taskId) { send(l -> l.onTaskRejected(taskId)); }
    public void sendRejectTaskFailed(Long taskId) { send(l -> l.onRejectTaskFailed(taskId)); }
    public void sendTaskCanceled(Long taskId, String message) { send(l -> l.onTaskCanceled(taskId, message)); }
    public void sendCancelTaskFailed(Long taskId) { send(l -> l.onCancelTaskFailed(taskId)); }
    public void sendInPlaceSent(Long taskId) { send(l -> l.onInPlaceResponse(taskId)); }
    public void sendInPlaceFailed(Long taskId) { send(l -> l.onSendInPlaceFailed(taskId)); }
    public void sendClientBoarded(Long taskId) { send(l -> l.onBoarded(taskId)); }
    public void sendBoardClientFailed(Long taskId) { send(l -> l.onBoardClientFailed(taskId)); }
    public void sendPaymentMethodChanged(Long taskId, PaymentMethod method) { send(l -> l.onPaymentMethodChanged(taskId, method)); }
    public void sendAutoInPlaceCountDownStarted(int seconds) { send(l -> l.onAutoInPlaceCountDownStarted(seconds)); }
    public void sendAutoBoardClientCountDownStarted(int seconds) { send(l -> l.onAutoBoardClientCountDownStarted(seconds)); }
    public void sendPolylineUpdated(Long taskId, List<LatLng> polyline) { send(l -> l.onPolylineUpdated(taskId, polyline)); }
    public void sendLoadPredictionsStarted(Long taskId, int directionIndex) { send(l -> l.onStartLoadingPredictions(taskId, directionIndex)); }
    public void sendPredictionsLoaded(Long taskId, GeoRouteResponse route, int directionIndex) { send(l -> l.onPredictionsLoaded(taskId, route, directionIndex)); }
    public void sendLoadPredictionsFailed(Long taskId, int directionIndex) { send(l -> l.onLoadPredictionsFailed(taskId, directionIndex)); }
    public void sendWaypointsChanged(Long taskId, boolean byDestinationChange) { send(l -> l.onWaypointsUpdated(taskId, byDestinationChange)); }
}
