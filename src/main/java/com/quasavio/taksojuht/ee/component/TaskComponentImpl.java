/*
 * Keeps the driver's current taxi tasks in a TaskStore and moves each one through its states
 * (request, accept, in place, on board, complete or cancel). Socket and payment events add, update
 * or remove stored tasks, while UI calls go to the server through ApiModule or the
 * CoroutineUtilsKt helpers. Every outcome is reported through TaskEvents, PaymentEvents or
 * NotificationCenter. Location updates trim cached route polylines and count geofence ticks that
 * schedule automatic in-place and boarding actions through TimeMachine. getInstance creates the
 * single instance and registers all listeners, and dispose undoes this so the next getInstance
 * builds a fresh instance.
 */
package com.quasavio.taksojuht.ee.component;

import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.AppComponent;
import com.quasavio.taksojuht.ee.Assets;
import com.quasavio.taksojuht.ee.Config;
import com.quasavio.taksojuht.ee.R;
import com.quasavio.taksojuht.ee.api.ApiModule;
import com.quasavio.taksojuht.ee.api.ApiResponse;
import com.quasavio.taksojuht.ee.api.models.CreateTripResponse;
import com.quasavio.taksojuht.ee.api.models.GeoRouteResponse;
import com.quasavio.taksojuht.ee.di.Provider;
import com.quasavio.taksojuht.ee.event.ConnectionChangedEvent;
import com.quasavio.taksojuht.ee.event.LocationChangedEvent;
import com.quasavio.taksojuht.ee.event.NotificationCenter;
import com.quasavio.taksojuht.ee.event.PaymentEvents;
import com.quasavio.taksojuht.ee.event.TaskEvents;
import com.quasavio.taksojuht.ee.models.Car;
import com.quasavio.taksojuht.ee.models.Client;
import com.quasavio.taksojuht.ee.models.ClientChanged;
import com.quasavio.taksojuht.ee.models.LatLong;
import com.quasavio.taksojuht.ee.models.Task;
import com.quasavio.taksojuht.ee.models.TaskCanceled;
import com.quasavio.taksojuht.ee.models.TaskClosed;
import com.quasavio.taksojuht.ee.models.payment.PaymentMethod;
import com.quasavio.taksojuht.ee.models.payment.PaymentMethodChanged;
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.RouteWaypointDTO;
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.AppSettings;
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.PaymentType;
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.PaymentTypeKt;
import com.quasavio.taksojuht.ee.shared.feature.trip.data.api.TripRouteDTO;
import com.quasavio.taksojuht.ee.shared.feature.trip.data.api.dto.ActiveTripDTO;
import com.quasavio.taksojuht.ee.socket.SocketEvents;
import com.quasavio.taksojuht.ee.util.Callback;
import com.quasavio.taksojuht.ee.util.CoroutineUtilsKt;
import com.quasavio.taksojuht.ee.util.L;
import com.quasavio.taksojuht.ee.util.NetStateProvider;
import com.quasavio.taksojuht.ee.util.Objects;
import com.quasavio.taksojuht.ee.util.SphericalUtil;
import com.quasavio.taksojuht.ee.util.TimeMachine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import org.joda.time.Instant;

/**
 * Singleton that is both the task API and the listener for socket, payment, location and
 * notification events, so all of its mutable fields are changed from those callbacks and from the
 * response lambdas of its own requests.
 */
@SuppressWarnings("Convert2MethodRef")
public class TaskComponentImpl implements TaskComponent, SocketEvents.Listener, PaymentEvents.Listener,
        LocationChangedEvent.Listener, NotificationCenter.Listener {

    private final static String TAG = "TaskComponent";

    /**
     * Set by getInstance and reset to null by dispose; while it is non-null, getInstance ignores
     * its arguments.
     */
    private static TaskComponent sInstance;
    private final NetStateProvider netStateProvider;
    private final TaskStore taskStore;
    private final ApiModule api;
    private final Provider<Long> driverIdProvider;
    /**
     * Id of the task whose accept request is in flight. While it matches, onRequestTimeout only
     * records the timeout instead of removing the task.
     */
    private Long acceptingTaskId = null;
    /**
     * A timeout that arrived during an accept request. A failed accept replays it through
     * onRequestTimeout, and a successful accept discards it.
     */
    private Long requestTimeoutTaskId = null;
    /**
     * String id of the trip that loadAndLaunchTask is fetching. It blocks a second load of the
     * same id and marks older results as stale. Cancel and close compare it with taskId + "" and
     * clear it.
     */
    private String loadingTaskId = null;
    /**
     * Id of the most recently completed task; set only in onTaskCompleted and cleared through
     * clearLastTaskId.
     */
    private Long lastTaskId = null;
    // InPlace Auto Feature Values
    private Long inPlaceTaskId = null;
    /**
     * Together with inPlaceTaskId, this is the target that inPlaceAction sends once the third
     * enter tick has scheduled it.
     */
    private LatLong inPlaceLatLng = null;
    /**
     * Counts location updates inside the auto in-place radius. Only a completed sendInPlace or
     * dispose resets it; leaving the radius does not.
     */
    private int enterInPlaceAreaTicks = 0;
    /**
     * Together with boardClientLatLng, this is the target that boardClientAction boards once the
     * fifth exit tick has scheduled it.
     */
    private Long boardClientTaskId = null;
    private LatLong boardClientLatLng = null;
    /**
     * Counts location updates outside the auto-onboard radius for an in_place task. Only a
     * boardClient response or dispose resets it.
     */
    private int exitInPlaceAreaTicks = 0;
    /**
     * Main-thread coroutine scope used only by observeDealSocketEvents.
     */
    private final CoroutineScope scope;
    /**
     * Collector of accepted-offer events; dispose cancels it.
     */
    private Job observeNeedOfferAcceptedEventJob = null;
    /**
     * Wall-clock end time of the 15 s auto in-place countdown, kept so restoreAutoCountdowns can
     * report the remaining seconds. It is cleared when the action fires, when it is cancelled, or
     * when a task completes.
     */
    private Long autoInPlaceCountdownEndTs = null;
    /**
     * Same as autoInPlaceCountdownEndTs, for the automatic boarding countdown.
     */
    private Long autoBoardedCountdownEndTs = null;
    /**
     * Registered against the app context in getInstance and unregistered in dispose.
     */
    private final ConnectionChangedEvent connectionChangedEvent = new ConnectionChangedEvent() {
        @Override
        protected void onConnected() {
        }
    };
    /**
     * Periodic directions refresh. loadTasksDirections reposts it 20 s ahead. While the app is
     * backgrounded it neither reloads nor reposts, so the cycle stops until loadTasksDirections
     * runs again (for example after getCurrentTasks succeeds).
     */
    private final Runnable reloadDirectionsAction = () -> {
        // Don't reload if the app is not in the foreground
        if (!App.uiComponent().isBackgrounded()) {
            loadTasksDirections();
        }
    };
    /**
     * Fired by TimeMachine 15 s after the third enter tick. The null checks matter because
     * cancelAutoInPlace may already have cleared the target.
     */
    private final Runnable inPlaceAction = () -> {
        autoInPlaceCountdownEndTs = null;
        if (inPlaceTaskId != null && inPlaceLatLng != null) {
            sendInPlace(inPlaceTaskId, inPlaceLatLng);
        }
    };
    /**
     * Fired 15 s after the fifth exit tick. cancelAutoBoardClient clears the target, which turns
     * this into a no-op.
     */
    private final Runnable boardClientAction = () -> {
        autoBoardedCountdownEndTs = null;
        if (boardClientTaskId != null && boardClientLatLng != null) {
            boardClient(boardClientTaskId, boardClientLatLng);
        }
    };


    /**
     * Lazy singleton factory. Listener registration happens only here, once per instance, so a
     * second call returns the existing instance and registers nothing new.
     */
    public static TaskComponent getInstance(NetStateProvider netStateProvider, ApiModule api, Provider<Long> driverIdProvider) {
        if (sInstance == null) {
            sInstance = new TaskComponentImpl(netStateProvider, api, driverIdProvider);
            // Subscribe after the instance is created, not in the constructor.
            SocketEvents.subscribe((SocketEvents.Listener) sInstance);
            // Casting the interface-typed field is needed because each event source expects its
            // own listener type.
            PaymentEvents.getInstance().subscribe((PaymentEvents.Listener) sInstance);
            ((TaskComponentImpl) sInstance).connectionChangedEvent.register(App.get());
            LocationChangedEvent.registerListener((LocationChangedEvent.Listener) sInstance);
            NotificationCenter.get().addObserver(sInstance, NotificationCenter.onForceTaskClosed);
            ((TaskComponentImpl) sInstance).observeDealSocketEvents();
        }
        return sInstance;
    }


    /**
     * Private so that instances come only from getInstance, which also wires up the listeners.
     */
    private TaskComponentImpl(NetStateProvider netStateProvider, ApiModule api, Provider<Long> driverIdProvider) {
        L.d(TAG, "constructor");
        scope = CoroutineUtilsKt.createMainScope();

        this.netStateProvider = netStateProvider;
        this.taskStore = new TaskStore();
        this.api = api;
        this.driverIdProvider = driverIdProvider;
    }

    /**
     * Handles a new trip offer. The store is checked before the route fetch and again inside the
     * callback, because the same offer can arrive twice while the fetch is pending. An offer whose
     * id is missing from the route map is dropped without any event.
     */
    @Override
    public void onTaskRequestEvent(Task task) {
        if (taskStore.hasTaskWithId(task.id)) {
            return;
        }

        List<Long> tripIds = new ArrayList<>(1);
        tripIds.add(task.id);

        CoroutineUtilsKt.getTripRoutes(
                tripIds, (map) -> {
                    if (taskStore.hasTaskWithId(task.id)) {
                        return Unit.INSTANCE;
                    }

                    if (!map.containsKey(task.id)) {
                        return Unit.INSTANCE;
                    }

                    task.waypoints = map.get(task.id).getPoints();

                    Boolean isNavigationEnabled = map.get(task.id).isNavigationEnabled();
                    // A null navigation flag counts as false.
                    task.isNavigationEnabled = isNavigationEnabled != null && isNavigationEnabled;

                    task.routeToken = map.get(task.id).getRouteToken();

                    // Numbers the offer after the tasks already stored; with two stored tasks the
                    // new one gets index 3.
                    task.index = taskStore.tasksCount() + 1;

                    // Clamps the estimate so the shown minutes are at least 1; for example 0
                    // becomes 1.
                    if (task.minutes < 1) {
                        task.minutes = 1;
                    }

                    // The task is stored before sendTaskRequest so that listeners already find it
                    // through tasks().
                    taskStore.addTask(task);

                    TaskEvents.getInstance().sendTaskRequest(task);
                    // The offer sound keeps playing until acceptTask, rejectTask or a removeTask
                    // that finds the task stops it.
                    Assets.incoming.play(1.0f, 10);

                    loadDirectionsForTask(task);

                    return Unit.INSTANCE;
                }, errorMessage -> {
                    if (errorMessage != null) {
                        App.uiComponent().showLongToast(errorMessage);
                    }

                    return Unit.INSTANCE;
                });
    }

    /**
     * While the same task is being accepted, the timeout is only remembered and the accept
     * response decides. Otherwise the offer is dropped and reported as cancelled with no message.
     */
    @Override
    public void onRequestTimeout(Long taskId) {
        L.d(TAG, "onRequestTimeout:%s", taskId);
        if (Objects.equals(taskId, acceptingTaskId)) {
            requestTimeoutTaskId = taskId;
        } else {
            removeTask(taskId);

            TaskEvents.getInstance().sendTaskCanceled(taskId, null);
        }
    }

    @Override
    public void onTaskCanceled(TaskCanceled taskCanceled) {
        L.d(TAG, "onTaskCanceled:%s", taskCanceled);
        // Clearing loadingTaskId makes a pending loadAndLaunchTask result for this trip count as
        // stale, and lets a later load of the same id run.
        if (Objects.equals(taskCanceled.taskId + "", loadingTaskId)) {
            loadingTaskId = null;
        }
        removeTask(taskCanceled.taskId);
        App.taximeterComponent().stopTaximeter(taskCanceled.taskId);

        Assets.cancel.play(1.0f, 4);

        // A paid cancellation adds the fee line under the server message. For example, price 3.5
        // with currency "€" formats as "3.50€" (or "3,50€" in a comma locale), and a null message
        // leaves only a leading newline before the fee text.
        if (taskCanceled.isPaid != null && taskCanceled.isPaid) {
            String priceS = taskCanceled.price != null ? String.format(Locale.getDefault(), "%.2f", taskCanceled.price) : "";
            String currencyS = taskCanceled.currency != null ? taskCanceled.currency : "";

            String feeString = App.get().getString(R.string.trip_cancellation_fee_title, priceS + currencyS);

            TaskEvents.getInstance().sendTaskCanceled(
                    taskCanceled.taskId, (taskCanceled.message != null ? taskCanceled.message : "") + "\n" + feeString);
        } else {
            TaskEvents.getInstance().sendTaskCanceled(taskCanceled.taskId, taskCanceled.message);
        }
    }

    /**
     * Same cleanup as a cancellation but without the sound, and reported through sendTaskCanceled
     * with no message.
     */
    @Override
    public void onTaskClosed(TaskClosed taskClosed) {
        L.d(TAG, "onTaskClosed:%s", taskClosed);
        if (Objects.equals(taskClosed.taskId + "", loadingTaskId)) {
            loadingTaskId = null;
        }
        removeTask(taskClosed.taskId);
        App.taximeterComponent().stopTaximeter(taskClosed.taskId);
        TaskEvents.getInstance().sendTaskCanceled(taskClosed.taskId, null);
    }

    /**
     * Ignores trips that are not stored. Otherwise it refetches the trip with its route, replaces
     * the stored task with the freshly converted one, and resynchronises it with
     * isDestinationChanged set to true.
     */
    @Override
    public void onDestinationChanged(long tripId) {
        L.d(TAG, "onDestinationChanged:%s", tripId);

        Task task = taskStore.getTaskWithId(tripId);
        if (task == null) {
            return;
        }

        CoroutineUtilsKt.getActiveTripWithRoute(
                task.id,
                false,
                (tripAndRoute) -> {
                    ActiveTripDTO activeTripDTO = tripAndRoute.getFirst();
                    TripRouteDTO tripRouteDTO = tripAndRoute.getSecond();

                    taskStore.removeTaskWithId(task.id);
                    taskStore.addTask(CoroutineUtilsKt.activeTripToTask(activeTripDTO, tripRouteDTO));

                    // Looks up the replacement task by id, clears its destination polyline and
                    // refetches directions.
                    onDestinationSynchronized(task.id, true);

                    return Unit.INSTANCE;
                },
                errorMessage -> {
                    if (errorMessage != null) {
                        App.uiComponent().showLongToast(errorMessage);
                    }

                    return Unit.INSTANCE;
                }
        );
    }

    /**
     * The waypoint id does not name its task, so every stored task is checked. Each task holding
     * an unvisited waypoint with this id gets the updated list and is resynchronised.
     */
    @Override
    public void onVisitedPoint(long waypointId) {
        L.d(TAG, "onVisitedPoint:%s", waypointId);

        List<Task> allTasks = taskStore.getAllTasks();

        for (Task task : allTasks) {
            boolean containsReachedPoint = CoroutineUtilsKt.hasUnvisitedWaypointWithId(task.waypoints, waypointId);

            if (!containsReachedPoint) {
                continue;
            }

            task.waypoints = CoroutineUtilsKt.withVisitedWaypoint(task.waypoints, waypointId);

            onDestinationSynchronized(task.id, false);
        }
    }

    /**
     * Client location updates are forwarded only for stored tasks whose client is not yet on
     * board.
     */
    @Override
    public void onClientChanged(ClientChanged clientChanged) {
        L.d(TAG, "onClientChanged:%s", clientChanged);
        Task task = taskStore.getTaskWithId(clientChanged.taskId);
        if (task == null || Objects.equals(task.state, "onboard")) return;
        NotificationCenter.get().postNotification(NotificationCenter.onUpdateClientLocation, clientChanged);
    }

    /**
     * Updates the stored payment type and broadcasts the PaymentEvents change at once. It then
     * fetches the trip to refresh the task comment. The TaskEvents change is sent only when that
     * fetch succeeds; a failure only shows a toast.
     */
    @Override
    public void onPaymentMethodChanged(PaymentMethodChanged paymentMethodChanged) {
        L.d(TAG, "onPaymentMethodChanged:%s", paymentMethodChanged);
        Task task = taskStore.getTaskWithId(paymentMethodChanged.taskId);
        if (task != null) {
            task.paymentType = PaymentTypeKt.fromId(PaymentType.Companion, (int) paymentMethodChanged.method.typeId);
        }
        PaymentEvents.getInstance().sendPaymentMethodChanged(paymentMethodChanged.taskId, paymentMethodChanged.method);

        CoroutineUtilsKt.getActiveTrip(
                paymentMethodChanged.taskId,
                (tripDTO) -> {
                    // Read again by id because the task may have been removed while the fetch was
                    // pending.
                    Task storedTask = taskStore.getTaskWithId(paymentMethodChanged.taskId);

                    if (tripDTO != null && storedTask != null) {
                        String comment = tripDTO.getTask().getComment();
                        // A null or empty comment keeps the existing info text.
                        if (comment != null && !comment.isEmpty()) {
                            storedTask.info = comment;
                        }
                    }
                    TaskEvents.getInstance().sendPaymentMethodChanged(paymentMethodChanged.taskId, paymentMethodChanged.method);

                    return Unit.INSTANCE;
                },
                errorMessage -> {
                    if (errorMessage != null) {
                        App.uiComponent().showLongToast(errorMessage);
                    }

                    return Unit.INSTANCE;
                }
        );
    }

    @Override
    public List<Task> tasks() {
        return taskStore.getAllTasks();
    }

    @Override
    public void getCurrentTasks(Long driverId) {
        L.d(TAG, "getCurrentTasks:%s", driverId);
        // The store is emptied before the request, so after a failure it stays empty. An empty
        // result reports a count of 0 and no car. driverId is only logged.
        taskStore.removeAllTasks();

        CoroutineUtilsKt.getActiveTripsWithRoutes(
                (tripsAndRoutes) -> {
                    L.d(TAG, "getCurrentTasks.onSuccess");
                    if (tripsAndRoutes.isEmpty()) {
                        NotificationCenter.get().postNotification(NotificationCenter.onCurrentTasksLoaded, taskStore.tasksCount());
                        return Unit.INSTANCE;
                    }

                    // Converts every returned trip with its route into a stored task.
                    taskStore.addTasks(CoroutineUtilsKt.activeTripsToTasks(tripsAndRoutes));

                    // The car is taken from the first trip
                    Car car = CoroutineUtilsKt.vehicleToCar(tripsAndRoutes.get(0).getFirst().getVehicle());

                    // Requests missing routes for the new tasks and restarts the 20 s reload
                    // cycle.
                    loadTasksDirections();

                    NotificationCenter.get().postNotification(NotificationCenter.onCurrentTasksLoaded, taskStore.tasksCount(), car);

                    return Unit.INSTANCE;
                },
                (errorMessage) -> {
                    L.d(TAG, "getCurrentTasks.onFailure");

                    NotificationCenter.get().postNotification(NotificationCenter.onLoadCurrentTasksError, errorMessage);

                    return Unit.INSTANCE;
                }
        );
    }

    /**
     * Restarts the taximeter for a task that is already on board, if there is one.
     */
    @Override
    public void onInit() {
        Task onboardedTask = taskStore.getTaskWithState("onboard");
        if (onboardedTask != null) {
            startTaximeter(onboardedTask.id);
        }
    }

    /**
     * Creates a trip started by the driver. The server response is turned into a local task of
     * source "street" that is already "onboard", with a single waypoint at the start address and
     * all timestamps at the current time. The caller is reached only through the weak reference,
     * so a collected callback gets no result.
     */
    @Override
    public void createStreetTask(WeakReference<Callback<Boolean>> weakReference) {
        L.d(TAG, "createStreetTask");
        api.createTrip(response -> {
            Callback<Boolean> callback = weakReference.get();

            if (response.isSuccessful() && response.body != null) {
                CreateTripResponse data = response.body;

                Long taskID = data.id;
                long nowTimestamp = System.currentTimeMillis();
                long arrivalTimestamp = System.currentTimeMillis();

                Task task = new Task(
                        taskID,
                        "street",
                        null,
                        "onboard",
                        null,
                        nowTimestamp,
                        arrivalTimestamp,
                        System.currentTimeMillis(),
                        Arrays.asList(new RouteWaypointDTO(0L, data.start_latitude, data.start_longitude, data.start_address, false, null, 0)),
                        0,
                        null,
                        "DRIVER",
                        0,
                        null,
                        new Client(null, null, null, null),
                        false, null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        false,
                        null,
                        null,
                        false,
                        false,
                        false
                );

                // The task must be stored first, because startTaximeter looks it up by id and
                // returns when it is missing.
                taskStore.addTask(task);

                startTaximeter(task.id);

                if (callback != null) {
                    callback.call(true);
                }
            } else {
                if (callback != null) {
                    callback.call(false);
                }

                notifyOfErrorIfHas(response);
            }
        });
    }

    /**
     * Fetches a trip by its string id and presents it like an incoming offer. A repeated call for
     * the id that is already loading is ignored. A callback whose id no longer matches
     * loadingTaskId was cancelled or closed meanwhile and is discarded.
     */
    @Override
    public void loadAndLaunchTask(String taskId) {
        L.d(TAG, "loadAndLaunchTask[taskId:%s]", taskId);
        if (Objects.equals(loadingTaskId, taskId)) {
            return;
        }
        loadingTaskId = taskId;

        CoroutineUtilsKt.getActiveTripWithRoute(
                Long.parseLong(taskId),
                true,
                (tripAndRoute) -> {
                    // check for result outdated
                    if (!Objects.equals(loadingTaskId, taskId)) {
                        return Unit.INSTANCE;
                    }
                    loadingTaskId = null;
                    L.d(TAG, "getCurrentTasks.onSuccess");

                    // Skip tasks that are already known
                    ActiveTripDTO activeTripDTO = tripAndRoute.getFirst();

                    if (taskStore.hasTaskWithId(activeTripDTO.getTask().getId())) {
                        return Unit.INSTANCE;
                    }

                    // Reuse task request event handling
                    Task task = CoroutineUtilsKt.activeTripToTask(activeTripDTO, tripAndRoute.getSecond());
                    // Unlike onTaskRequestEvent, no index is assigned and no sound is played.
                    taskStore.addTask(task);

                    TaskEvents.getInstance().sendTaskRequest(task);

                    loadDirectionsForTask(task);

                    return Unit.INSTANCE;
                },
                errorMessage -> {
                    if (!Objects.equals(loadingTaskId, taskId)) {
                        return Unit.INSTANCE;
                    }
                    loadingTaskId = null;
                    L.error(TAG, "getCurrentTasks.onFailure: " + errorMessage);
                    if (errorMessage != null) {
                        App.uiComponent().showLongToast(errorMessage);
                    }

                    return Unit.INSTANCE;
                });
    }

    /**
     * Marks the task as being accepted and stops the offer sound before the request.
     * acceptingTaskId is cleared only if it still holds this id, so an accept started later for
     * another task keeps its own id.
     */
    @Override
    public void acceptTask(Long taskId, int minutes) {
        L.d(TAG, "acceptTask[id:%s][minutes:%s]", taskId, minutes);
        acceptingTaskId = taskId;
        Assets.incoming.stop();

        api.acceptTask(taskId, minutes, response -> {
            if (Objects.equals(acceptingTaskId, taskId)) {
                acceptingTaskId = null;
            }
            if (response.isSuccessful()) {
                if (Objects.equals(requestTimeoutTaskId, taskId)) {
                    requestTimeoutTaskId = null;
                }
                // After a successful accept, a deferred timeout no longer applies and is dropped
                // before the trip is refetched.
                CoroutineUtilsKt.updateSupportUser(null, null, null, taskId);

                CoroutineUtilsKt.getActiveTripWithRoute(
                        taskId,
                        false,
                        (tripAndRoute) -> {
                            // The task is replaced only if it is still stored. Its index counts
                            // after the removal, so accepting the only task gives index 1. A task
                            // removed meanwhile produces no event.
                            if (taskStore.removeTaskWithId(taskId)) {
                                Task task = CoroutineUtilsKt.activeTripToTask(tripAndRoute.getFirst(), tripAndRoute.getSecond());
                                task.index = taskStore.tasksCount() + 1;

                                taskStore.addTask(task);

                                TaskEvents.getInstance().sendTaskTaken(taskId);
                                loadDirectionsForTask(task);
                            }

                            return Unit.INSTANCE;
                        },
                        errorMessage -> {
                            L.d(TAG, "Failed to load active trip and route. Error: %s", errorMessage);

                            // If the refetch fails, the stored task is marked running with the
                            // minutes the driver chose and still reported as taken.
                            if (taskStore.hasTaskWithId(taskId)) {
                                taskStore.setTaskAsRunning(taskId, minutes);

                                TaskEvents.getInstance().sendTaskTaken(taskId);

                                if (errorMessage != null) {
                                    App.uiComponent().showLongToast(errorMessage);
                                }
                            }

                            return Unit.INSTANCE;
                        }
                );
            } else {
                L.d(TAG, "acceptTask failed");
                // acceptingTaskId is already null here, so replaying the deferred timeout removes
                // the task and reports it as cancelled.
                if (Objects.equals(requestTimeoutTaskId, taskId)) {
                    requestTimeoutTaskId = null;
                    onRequestTimeout(taskId);
                } else if (response.isNotFound() || response.isConflict()) {
                    removeTask(taskId);
                    String errorMessage = response.error != null ? response.error.message : null;
                    TaskEvents.getInstance().sendTaskCanceled(taskId, TextUtils.isEmpty(errorMessage) ? "Task Not Found" : errorMessage);
                } else {
                    TaskEvents.getInstance().sendTakeTaskFailed(taskId);

                    notifyOfErrorIfHas(response);
                }
            }
        });
    }

    /**
     * An unknown task never asks for a reject reason. The callback has three outcomes: rejected
     * removes the task, canceled removes it and reports a cancellation, and anything else reports
     * a failure and keeps the task.
     */
    @Override
    public void rejectTask(Long taskId) {
        L.d(TAG, "rejectTask:%s", taskId);
        Assets.incoming.stop();

        Task task = taskStore.getTaskWithId(taskId);
        boolean askForRejectReason = task != null && task.askForRejectReason;

        CoroutineUtilsKt.rejectTrip(
                taskId,
                askForRejectReason,
                (rejected, error, canceled) -> {
                    if (rejected) {
                        removeTask(taskId);

                        TaskEvents.getInstance().sendTaskRejected(taskId);
                    } else {
                        String errorMessage;
                        if (error != null) {
                            errorMessage = error.getMessage();
                        } else {
                            errorMessage = null;
                        }

                        if (canceled) {
                            removeTask(taskId);

                            TaskEvents.getInstance().sendTaskCanceled(taskId, errorMessage);
                        } else {
                            TaskEvents.getInstance().sendRejectTaskFailed(taskId);
                            if (errorMessage != null) {
                                App.uiComponent().showLongToast(errorMessage);
                            }
                        }
                    }

                    return Unit.INSTANCE;
                }
        );
    }

    /**
     * The store changes only after the server confirms; a failed cancel leaves the task in place
     * and reports the failure.
     */
    @Override
    public void cancelTask(Long taskId, String comment, int reasonId) {
        L.d(TAG, "cancelTask:%s:%s:%s", taskId, comment, reasonId);

        api.cancelTask(taskId, driverIdProvider.get(), comment, reasonId, (response) -> {
            if (!response.isSuccessful()) {
                TaskEvents.getInstance().sendCancelTaskFailed(taskId);

                notifyOfErrorIfHas(response);
                return;
            }

            removeTask(taskId);

            TaskEvents.getInstance().sendTaskCanceled(taskId, null);
        });
    }

    /**
     * A null location returns without any event. Success and failure both cancel a pending auto
     * action and reset the enter counter and target, so after a failure three more ticks can
     * schedule it again.
     */
    @Override
    public void sendInPlace(Long taskId, LatLong latLng) {
        L.d(TAG, "sendInPlace:%s:%s", taskId, latLng);

        if (latLng == null) {
            L.error(TAG, "latLng is null");
            return;
        }

        CoroutineUtilsKt.inPlace(
                taskId,
                latLng.lat,
                latLng.lng,
                (result, error) -> {
                    TimeMachine.cancelMessage(inPlaceAction);

                    // reset in-place
                    enterInPlaceAreaTicks = 0;
                    inPlaceTaskId = null;
                    inPlaceLatLng = null;

                    if (result != null) {
                        // The server time is parsed as an ISO instant into epoch milliseconds; a
                        // missing time is passed on as null.
                        Long inPlaceTimestamp = result.getInPlaceAt() != null ? Instant.parse(result.getInPlaceAt()).getMillis() : null;

                        taskStore.setTaskAsInPlace(taskId, inPlaceTimestamp);

                        TaskEvents.getInstance().sendInPlaceSent(taskId);

                        // The order may have been closed or canceled while the request was pending.
                        Task task = taskStore.getTaskWithId(taskId);
                        if (task != null) {
                            loadDirectionsForTask(task);
                        }
                    } else {
                        TaskEvents.getInstance().sendInPlaceFailed(taskId);
                        if (error != null && error.getMessage() != null) {
                            App.uiComponent().showLongToast(error.getMessage());
                        }
                    }

                    return Unit.INSTANCE;
                }
        );
    }

    /**
     * The enter counter is left as it is, and scheduling happens only at exactly the third tick.
     * Further ticks therefore do not restart a cancelled countdown until sendInPlace resets the
     * counter.
     */
    @Override
    public void cancelAutoInPlace() {
        L.d(TAG, "cancelAutoInPlace");

        TimeMachine.cancelMessage(inPlaceAction);

        // reset in-place
        inPlaceTaskId = null;
        inPlaceLatLng = null;
        autoInPlaceCountdownEndTs = null;
    }

    /**
     * Any response cancels the pending auto-board action and resets the exit counter and target.
     * On success the taximeter starts while the task still holds its in-place timestamp, and only
     * then is the task marked on board. The following resynchronisation refetches directions
     * without the pickup route.
     */
    @Override
    public void boardClient(Long taskId, LatLong latLng) {
        L.d(TAG, "boardClient:%s:%s", taskId, latLng);
        api.boardClient(taskId, driverIdProvider.get(), latLng, response -> {
            TimeMachine.cancelMessage(boardClientAction);

            exitInPlaceAreaTicks = 0;

            // reset board client
            boardClientTaskId = null;
            boardClientLatLng = null;
            if (!response.isSuccessful()) {
                TaskEvents.getInstance().sendBoardClientFailed(taskId);

                notifyOfErrorIfHas(response);
                return;
            }

            startTaximeter(taskId);

            // onboard
            taskStore.setTaskAsOnBoard(taskId);

            TaskEvents.getInstance().sendClientBoarded(taskId);

            onDestinationSynchronized(taskId, false);
        });
    }

    /**
     * Like cancelAutoInPlace, it leaves exitInPlaceAreaTicks unchanged, so only a boardClient
     * response lets automatic boarding trigger again.
     */
    @Override
    public void cancelAutoBoardClient() {
        L.d(TAG, "cancelAutoBoardClient");

        TimeMachine.cancelMessage(boardClientAction);

        // reset board client
        boardClientTaskId = null;
        boardClientLatLng = null;
        autoBoardedCountdownEndTs = null;
    }

    /**
     * Always sends a list to PaymentEvents: a copy of the response body, or an empty list on
     * failure or when there is no body.
     */
    @Override
    public void getPayMethods(Long taskId) {
        L.d(TAG, "getPayMethods[taskId:%s]", taskId);
        api.fetchTaskPaymentMethods(taskId, response -> {
            List<PaymentMethod> data = response.isSuccessful() && response.body != null ? response.body : null;
            List<PaymentMethod> paymentMethods = data != null ? new ArrayList<>(data) : Collections.emptyList();
            PaymentEvents.getInstance().sendPayMethodsLoaded(taskId, paymentMethods);

            notifyOfErrorIfHas(response);
        });
    }

    /**
     * Reports the result only through one of two notifications; there is no toast here.
     */
    @Override
    public void doRequestPaymentVerification(Long taskId) {
        L.d(TAG, "doRequestPaymentVerification[taskId:%s]", taskId);
        api.requestPaymentVerification(taskId, response -> {
            if (response.isSuccessful()) {
                NotificationCenter.get().postNotification(NotificationCenter.onPaymentVerificationRequested);
            } else {
                NotificationCenter.get().postNotification(NotificationCenter.onRequestPaymentVerificationFailed);
            }
        });
    }

    /**
     * Posts whether the code was accepted as a boolean.
     */
    @Override
    public void doVerifyPayment(Long taskId, String code) {
        L.d(TAG, "doVerifyPayment[taskId:%s]", taskId);
        api.verifyPayment(taskId, code, response -> NotificationCenter.get().postNotification(NotificationCenter.onPaymentVerified, response.isSuccessful()));
    }

    /**
     * In offline mode the response is ignored and the task is completed locally either way.
     * Online, a failure posts onCompleteTaskFailed and keeps the task.
     */
    @Override
    public void completeTask(Long taskId, boolean isOffline) {
        L.d(TAG, "completeTask[id:%s]", taskId);
        api.completeTask(taskId, response -> {
            if (isOffline) {
                onTaskCompleted(taskId);
            } else {
                if (!response.isSuccessful()) {
                    NotificationCenter.get().postNotification(NotificationCenter.onCompleteTaskFailed, taskId);

                    notifyOfErrorIfHas(response);
                    return;
                }
                onTaskCompleted(taskId);
            }
        });
    }

    /**
     * A 404 counts as completed without PaymentSucceed or a toast. Other failures report the
     * price, with 0 when it is null. paymentMethod and its filter must not be null.
     */
    @Override
    public void payAndCompleteTask(Long taskId, Float price, PaymentMethod paymentMethod) {
        L.d(TAG, "payAndCompleteTask[id:%s][price:%s][method:%s]", taskId, price, paymentMethod.flag);

        api.completeTask(taskId, price, paymentMethod.typeId,
                paymentMethod.filter.contractCompanyId,
                paymentMethod.filter.contractGroupId, (response) -> {
                    if (response.isSuccessful()) {
                        PaymentEvents.getInstance().sendPaymentSucceed(taskId);

                        onTaskCompleted(taskId);
                    } else if (response.isNotFound()) {
                        // do not display error messages on 404
                        onTaskCompleted(taskId);
                    } else {
                        PaymentEvents.getInstance().sendPaymentFailed(taskId, price != null ? price : 0f);

                        notifyOfErrorIfHas(response);
                    }
                });
    }

    /**
     * Same outcome handling as payAndCompleteTask, but sent through the completeTrip endpoint.
     */
    @Override
    public void payAndCompleteTrip(Long taskId, Float price, PaymentMethod paymentMethod) {
        L.d(TAG, "payAndCompleteTrip[id:%s][price:%s][method:%s]", taskId, price, paymentMethod.flag);

        api.completeTrip(taskId, price, paymentMethod.typeId,
                paymentMethod.filter.contractCompanyId,
                paymentMethod.filter.contractGroupId, (response) -> {
                    if (response.isSuccessful()) {
                        PaymentEvents.getInstance().sendPaymentSucceed(taskId);

                        onTaskCompleted(taskId);
                    } else if (response.isNotFound()) {
                        // do not display error messages on 404
                        onTaskCompleted(taskId);
                    } else {
                        PaymentEvents.getInstance().sendPaymentFailed(taskId, price != null ? price : 0f);

                        notifyOfErrorIfHas(response);
                    }
                });
    }

    /**
     * The success or failure notification and the error toast are independent, so a failure can
     * post onTaskReceiptDownloadFailed and also show a toast.
     */
    @Override
    public void downloadInvoiceImage(Long taskId) {
        CoroutineUtilsKt.fetchTripInvoiceImage(
                taskId,
                (invoiceImage, error) -> {
                    if (invoiceImage != null) {
                        NotificationCenter.get().postNotification(NotificationCenter.onTaskReceiptDownloaded, invoiceImage);
                    } else {
                        NotificationCenter.get().postNotification(NotificationCenter.onTaskReceiptDownloadFailed);
                    }
                    if (error != null) {
                        App.uiComponent().showLongToast(error);
                    }

                    return Unit.INSTANCE;
                }
        );
    }

    /**
     * Re-sends a countdown still running with its remaining whole seconds; an end time 14700 ms
     * away reports 14. Expired or null countdowns are skipped.
     */
    @Override
    public void restoreAutoCountdowns() {
        L.d(TAG, "restoreAutoCountdowns");

        long now = System.currentTimeMillis();
        if (autoInPlaceCountdownEndTs != null && autoInPlaceCountdownEndTs > now) {
            int diff = (int) ((autoInPlaceCountdownEndTs - now) / 1000);
            TaskEvents.getInstance().sendAutoInPlaceCountDownStarted(diff);
        }
        if (autoBoardedCountdownEndTs != null && autoBoardedCountdownEndTs > now) {
            int diff = (int) ((autoBoardedCountdownEndTs - now) / 1000);
            TaskEvents.getInstance().sendAutoBoardClientCountDownStarted(diff);
        }
    }

    @Override
    public boolean hasTask() {
        return taskStore.tasksCount() > 0;
    }

    @Override
    public Long taskId() {
        // Returns the id of the on-board task, otherwise whatever TaskStore gives as its default.
        return taskStore.getIdOfTaskWithStateOrDefault("onboard");
    }

    @Override
    public Long lastTaskId() {
        return lastTaskId;
    }

    @Override
    public void clearLastTaskId() {
        lastTaskId = null;
    }

    /**
     * Does nothing with no tasks. A running or on-board task that uses in-app navigation keeps its
     * polylines untouched; every other task is trimmed toward the current position. Then the
     * geofences are checked.
     */
    @Override
    public void onLocationChanged(LatLong ll, Location location) {
        if (!hasTask()) {
            return;
        }

        List<Task> tasks = taskStore.getAllTasks();

        for (Task task : tasks) {
            boolean onBoardOrRunningWithInAppNavigation = useInAppNavigation(task) && ("running".equals(task.state) || "onboard".equals(task.state));
            if (!onBoardOrRunningWithInAppNavigation) {
                updatePolylinePoints(task, ll);
            }
        }

        checkGeofenceEvents(ll);
    }

    /**
     * A forced close is handled as a server-side close; args[0] must be the task id as a Long.
     */
    @Override
    public void onNotificationReceived(int id, Object... args) {
        if (id == NotificationCenter.onForceTaskClosed) {
            Long taskId = (Long) args[0];

            L.d(TAG, "onNotificationReceived#onForceTaskClosed[%s]", taskId);

            onTaskClosed(new TaskClosed(taskId));
        }
    }

    /**
     * Undoes every registration made in getInstance, cancels the three scheduled runnables and
     * clears the store and auto state. Resetting sInstance makes the next getInstance build a new
     * instance.
     */
    @Override
    public void dispose() {
        L.d(TAG, "dispose");
        if (observeNeedOfferAcceptedEventJob != null) {
            observeNeedOfferAcceptedEventJob.cancel(null);
        }
        NotificationCenter.get().removeObserver(sInstance);
        LocationChangedEvent.removeListener(this);
        connectionChangedEvent.unregister(App.get());
        PaymentEvents.getInstance().unSubscribe(this);
        SocketEvents.unSubscribe(this);
        TimeMachine.cancelMessage(inPlaceAction);
        TimeMachine.cancelMessage(boardClientAction);
        TimeMachine.cancelMessage(reloadDirectionsAction);
        // free tasks in-place resources
        enterInPlaceAreaTicks = 0;
        exitInPlaceAreaTicks = 0;
        taskStore.removeAllTasks();
        // reset in-place
        inPlaceTaskId = null;
        inPlaceLatLng = null;
        // reset board client
        boardClientTaskId = null;
        boardClientLatLng = null;
        sInstance = null;
    }

    /**
     * Each accepted-offer event loads its trip by the reference id. The loadingTaskId check in
     * loadAndLaunchTask drops repeats while a load is running.
     */
    private void observeDealSocketEvents() {
        L.d(TAG, "observeDealSocketEvents");

        observeNeedOfferAcceptedEventJob = CoroutineUtilsKt.observeMyDealNeedOfferAcceptedEvent(scope, (needOfferAccepted) -> {
            L.d(TAG, "onNeedOfferAcceptedEvent[taskId:%s]", needOfferAccepted.getNeed().getReferenceId());
            loadAndLaunchTask(needOfferAccepted.getNeed().getReferenceId());
            return Unit.INSTANCE;
        });
    }

    /**
     * Schedules reloadDirectionsAction 20000 ms ahead through TimeMachine.
     */
    private void postReloadDirectionsDelayed() {
        TimeMachine.resendMessageToTheFuture(reloadDirectionsAction, 20 * 1000);
    }

    /**
     * Reposts the reload even when there are no tasks, so the cycle keeps running while the app is
     * in the foreground.
     */
    private void loadTasksDirections() {
        if (hasTask()) {
            List<Task> tasks = taskStore.getAllTasks();

            for (Task task : tasks) {
                loadDirectionsForTask(task);
            }
        }
        postReloadDirectionsDelayed();
    }

    /**
     * Fetches only routes not yet cached, meaning the polyline is null, and only when a last known
     * location exists. The pickup route is skipped once the client is on board. The destination
     * route is skipped when in-app navigation is used, because destLatLng is then null.
     */
    private void loadDirectionsForTask(Task task) {
        Location origLocation = App.locationComponent().getLastKnownLocation();
        LatLong pickLatLng = task.pickupLatLng;
        LatLong destLatLng = useInAppNavigation(task) ? null : task.currentWaypointLatLng();
        L.d(TAG, "loadDirectionsForTask %s, state=%s, origLL=%s, pickLL=%s, destLL=%s currentWaypoint=%s", task.id, task.state, origLocation, pickLatLng, destLatLng, task.currentWaypointLatLng());
        if (origLocation != null && pickLatLng != null && task.pickupPolyline == null) {
            if (!Objects.equals("onboard", task.state)) {
                loadPrediction(task.id, new LatLng(origLocation.getLatitude(), origLocation.getLongitude()), new LatLng(pickLatLng.lat, pickLatLng.lng), PREDICTION_FOR_PICKUP_ADDRESS);
            }
        }

        if (origLocation != null && destLatLng != null && task.destinationPolyline == null) {
            loadPrediction(task.id, new LatLng(origLocation.getLatitude(), origLocation.getLongitude()), new LatLng(destLatLng.lat, destLatLng.lng), PREDICTION_FOR_DESTINATION_ADDRESS);
        }
    }

    /**
     * Drops the passed head of a polyline with more than two points. Distances of 120, 40 and 90 m
     * to the first three points drop one point; 120, 80 and 30 m drop two; 30, 80 and 120 m drop
     * none and send no update. An on-board task without a usable destination polyline falls
     * through to its pickup polyline.
     */
    private void updatePolylinePoints(Task task, LatLong ll) {
        LatLng latLng = new LatLng(ll.lat, ll.lng);
        // suppose first item is the nearest to the current position
        if (Objects.equals("onboard", task.state) && task.destinationPolyline != null && task.destinationPolyline.size() > 2) {
            double firstD = SphericalUtil.computeDistanceBetween(latLng, task.destinationPolyline.get(0));
            double secondD = SphericalUtil.computeDistanceBetween(latLng, task.destinationPolyline.get(1));
            double thirdD = SphericalUtil.computeDistanceBetween(latLng, task.destinationPolyline.get(2));

            if (firstD > secondD) {
                task.destinationPolyline.remove(0);

                if (secondD > thirdD) {
                    task.destinationPolyline.remove(0);
                }

                TaskEvents.getInstance().sendPolylineUpdated(task.id, task.destinationPolyline);
            }
        } else if (task.pickupPolyline != null && task.pickupPolyline.size() > 2) {
            double firstD = SphericalUtil.computeDistanceBetween(latLng, task.pickupPolyline.get(0));
            double secondD = SphericalUtil.computeDistanceBetween(latLng, task.pickupPolyline.get(1));
            double thirdD = SphericalUtil.computeDistanceBetween(latLng, task.pickupPolyline.get(2));

            if (firstD > secondD) {
                task.pickupPolyline.remove(0);

                if (secondD > thirdD) {
                    task.pickupPolyline.remove(0);
                }

                TaskEvents.getInstance().sendPolylineUpdated(task.id, task.pickupPolyline);
            }
        }
    }

    /**
     * Stops the offer sound only when a task was actually removed; unknown ids are ignored.
     */
    private void removeTask(Long taskId) {
        if (taskStore.removeTaskWithId(taskId)) {
            L.d(TAG, "removeTask:%s", taskId);
            Assets.incoming.stop();
        }
    }

    /**
     * Final cleanup for a finished task: it records lastTaskId, notifies, stops the taximeter,
     * updates statistics and the app view model, queues a garbage collection on the disk IO
     * executor, and clears both countdown end times.
     */
    private void onTaskCompleted(Long taskId) {
        L.d(TAG, "onTaskCompleted:%s", taskId);
        removeTask(taskId);
        lastTaskId = taskId;

        NotificationCenter.get().postNotification(NotificationCenter.onTaskCompleted, taskId);
        App.taximeterComponent().stopTaximeter(taskId);
        App.statisticsComponent().onTaskFinished();
        AppComponent.INSTANCE.getAppViewModel().onTaskCompleted();
        App.executors().diskIO().execute(System::gc);
        autoInPlaceCountdownEndTs = null;
        autoBoardedCountdownEndTs = null;
    }

    /**
     * Reads the app settings on every update; a disabled feature leaves its radius null, which
     * skips that check. Only the task that TaskStore returns for the state "running" can tick
     * enter, for example 80 m from pickup with a 100 m radius. Otherwise the "in_place" task ticks
     * exit when it is at or beyond the onboard radius.
     */
    private void checkGeofenceEvents(LatLong ll) {
        Task task = taskStore.getTaskWithState("running");
        Integer autoInPlaceRadius = null;
        AppSettings.AutoTaskStatusChange autoInPlaceMeta = AppComponent.INSTANCE.getGetAppSettings().invoke().getAutoInPlace();
        if (autoInPlaceMeta != null && autoInPlaceMeta.getAllowed()) {
            autoInPlaceRadius = autoInPlaceMeta.getDistance();
        }
        Integer autoOnBoardRadius = null;
        AppSettings.AutoTaskStatusChange autoOnBoardMeta = AppComponent.INSTANCE.getGetAppSettings().invoke().getAutoOnboard();
        if (autoOnBoardMeta != null && autoOnBoardMeta.getAllowed()) {
            autoOnBoardRadius = autoOnBoardMeta.getDistance();
        }
        if (task != null && task.pickupLatLng != null && autoInPlaceRadius != null
                && SphericalUtil.computeDistanceBetween(ll, task.pickupLatLng) <= autoInPlaceRadius) {
            onEnterPickupArea(task.id, ll);
        } else {
            task = taskStore.getTaskWithState("in_place");
            if (task != null && task.pickupLatLng != null && autoOnBoardRadius != null
                    && SphericalUtil.computeDistanceBetween(ll, task.pickupLatLng) >= autoOnBoardRadius) {
                onExitPickupArea(task.id, ll);
            }
        }
    }

    /**
     * Increments before the check, so the 15 s countdown is scheduled exactly on the third tick;
     * ticks 1 and 2 only log, and tick 4 and later schedule nothing.
     */
    private void onEnterPickupArea(Long taskId, LatLong ll) {
        L.d(TAG, "onEnterPickupArea:%s", ++enterInPlaceAreaTicks);
        AppSettings.AutoTaskStatusChange autoInPlaceMeta = AppComponent.INSTANCE.getGetAppSettings().invoke().getAutoInPlace();
        if (autoInPlaceMeta != null && autoInPlaceMeta.getAllowed() && enterInPlaceAreaTicks == 3) {
            inPlaceTaskId = taskId;
            inPlaceLatLng = ll;
            TimeMachine.resendMessageToTheFuture(inPlaceAction, 15 * 1000);
            TaskEvents.getInstance().sendAutoInPlaceCountDownStarted(15);
            autoInPlaceCountdownEndTs = System.currentTimeMillis() + 15000;
        }
    }

    /**
     * Same pattern as onEnterPickupArea, but scheduling happens exactly on the fifth tick outside
     * the radius and schedules boarding.
     */
    private void onExitPickupArea(Long taskId, LatLong ll) {
        L.d(TAG, "onExitPickupArea:%s", ++exitInPlaceAreaTicks);
        AppSettings.AutoTaskStatusChange autoOnBoardMeta = AppComponent.INSTANCE.getGetAppSettings().invoke().getAutoOnboard();
        if (autoOnBoardMeta != null && autoOnBoardMeta.getAllowed() && exitInPlaceAreaTicks == 5) {
            boardClientTaskId = taskId;
            boardClientLatLng = ll;
            TimeMachine.resendMessageToTheFuture(boardClientAction, 15 * 1000);
            TaskEvents.getInstance().sendAutoBoardClientCountDownStarted(15);
            autoBoardedCountdownEndTs = System.currentTimeMillis() + 15000;
        }
    }

    /**
     * Announces the start for this direction index, then stores and broadcasts the route on
     * success, or broadcasts a failure.
     */
    private void loadPrediction(Long taskId, LatLng origin, LatLng dest, int directionIndex) {
        TaskEvents.getInstance().sendLoadPredictionsStarted(taskId, directionIndex);
        api.fetchGeoRoute(new LatLong(origin.latitude, origin.longitude), new LatLong(dest.latitude, dest.longitude), response -> {
            if (response.isSuccessful() && response.body != null) {
                applyPrediction(taskId, response.body, directionIndex);

                TaskEvents.getInstance().sendPredictionsLoaded(taskId, response.body, directionIndex);
            } else {
                TaskEvents.getInstance().sendLoadPredictionsFailed(taskId, directionIndex);
            }
        });
    }

    /**
     * A route with a null or non-positive distance, or for a task no longer stored, changes
     * nothing; loadPrediction still broadcasts it. The pickup index stores both distance and
     * points; any other index sets only the destination polyline.
     */
    private void applyPrediction(Long taskId, GeoRouteResponse georoute, int directionIndex) {
        if (georoute.distance == null || georoute.distance.intValue() <= 0) {
            return;
        }

        Task task = taskStore.getTaskWithId(taskId);
        if (task == null) {
            return;
        }

        if (directionIndex == PREDICTION_FOR_PICKUP_ADDRESS) {
            task.distanceToPickup = georoute.distance;
            task.pickupPolyline = georoute.points;
        } else {
            task.destinationPolyline = georoute.points;
        }
    }

    /**
     * Needs the task to be stored and the taximeter feature to be available, except for street
     * tasks. The last location is handed over only if it is newer than the reference time: a
     * street task uses its boarded time, other tasks their in-place time. With in-place at 1000
     * ms, a location at 1500 is passed and one at 900 gives null.
     */
    private void startTaximeter(Long taskId) {
        Task task = taskStore.getTaskWithId(taskId);
        if (task == null) {
            return;
        }

        // Ignore if feature is not available
        if (!App.cabComponent().hasTaximeter() && !"street".equals(taskStore.getTaskWithId(taskId).source)) {
            return;
        }

        long oldLocationTimestamp = "street".equals(task.source) ? task.boardedTimestamp : task.inPlaceStartTimestamp;
        // Pass the last location only if it is newer than the boarding or in-place time
        Location oldLocation = App.locationComponent().getLastLocationTimestamp() > oldLocationTimestamp ? App.locationComponent().getLastKnownLocation() : null;

        App.taximeterComponent().startTaximeter(taskId, oldLocation);
    }

    private void onDestinationSynchronized(Long taskId, boolean isDestinationChanged) {
        Task task = taskStore.getTaskWithId(taskId);
        if (task == null) {
            return;
        }

        // Clearing the cached destination route is what makes loadDirectionsForTask fetch it
        // again, since that method skips cached polylines.
        task.destinationPolyline = null;

        TaskEvents.getInstance().sendWaypointsChanged(taskId, isDestinationChanged);
        loadDirectionsForTask(task);
    }

    /**
     * An IO failure shows the no-internet text; otherwise the server's display message is shown
     * only when it is non-empty.
     */
    private void notifyOfErrorIfHas(ApiResponse response) {
        if (response.isIOException()) {
            App.uiComponent().showLongToast(App.get().getString(R.string.no_internet));
        } else if (response.error != null && !TextUtils.isEmpty(response.error.displayMessage())) {
            App.uiComponent().showLongToast(response.error.displayMessage());
        }
    }

    /**
     * Both the global config switch and the task's own flag must be on.
     */
    private boolean useInAppNavigation(Task task) {
        return Config.useInAppNavigation() && task.isNavigationEnabled;
    }

}
