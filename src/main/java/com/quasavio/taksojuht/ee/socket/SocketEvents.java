/*
 * Dispatches socket events by name to a static set of listeners. handleEvent takes the first
 * argument as the payload, and eventFor parses it into that event's type and returns a callback
 * for each listener. That callback is sent to every subscribed listener only after parsing has
 * succeeded. subscribe and unSubscribe change the one shared set used by every handleEvent call.
 */
package com.quasavio.taksojuht.ee.socket;

import com.google.gson.annotations.SerializedName;
import com.quasavio.taksojuht.ee.event.Listeners;
import com.quasavio.taksojuht.ee.models.ClientChanged;
import com.quasavio.taksojuht.ee.models.Notice;
import com.quasavio.taksojuht.ee.models.Task;
import com.quasavio.taksojuht.ee.models.TaskCanceled;
import com.quasavio.taksojuht.ee.models.TaskClosed;
import com.quasavio.taksojuht.ee.models.payment.PaymentMethodChanged;
import com.quasavio.taksojuht.ee.util.L;

/**
 * Hands each socket event to the subscribed listeners, its JSON payload parsed into the type the
 * listener method takes. "connect", "disconnect" and "error" are the connection's own events.
 */
public final class SocketEvents {

    private static final String TAG = "SocketEvents";

    /**
     * Every method has an empty default, so a listener overrides only the events it handles.
     */
    public interface Listener {
        default void onConnected() {}
        default void onConnectionLost() {}
        default void onConnectionError() {}
        default void onTaskRequestEvent(Task task) {}
        default void onRequestTimeout(Long taskId) {}
        default void onTaskCanceled(TaskCanceled taskCanceled) {}
        default void onTaskClosed(TaskClosed taskClosed) {}
        default void onDestinationChanged(long taskId) {}
        default void onVisitedPoint(long waypointId) {}
        default void onClientChanged(ClientChanged clientChanged) {}
        default void onPaymentMethodChanged(PaymentMethodChanged paymentMethodChanged) {}
        default void onTaskMessage(Notice notice) {}
        default void onIncomingNotice(Notice notice) {}
        /** The server disconnected the driver from dispatch. */
        default void onDisconnected() {}
        /** data is the raw JSON payload. */
        default void onDriverStateChanged(String data) {}
    }

    /** The payload of the events that name only an order or a waypoint. */
    private static class Ids {
        /**
         * REQUEST_TIMEOUT and DESTINATION_CHANGED read task_id, and VISITED_POINT reads
         * waypoint_id. A key that is absent from the payload leaves its field null.
         */
        @SerializedName("task_id") Long taskId;
        @SerializedName("waypoint_id") Long waypointId;
    }

    /**
     * The set is static, so a listener stays subscribed until it is passed to unSubscribe.
     */
    private static final Listeners<Listener> LISTENERS = new Listeners<>();

    private SocketEvents() {
    }

    public static void subscribe(Listener listener) {
        LISTENERS.add(listener);
    }

    public static void unSubscribe(Listener listener) {
        LISTENERS.remove(listener);
    }

    public static void handleEvent(String event, Object... args) {
        // Only the first argument is used. With none, the parsed events get null: for example,
        // NEW_TASK hands listeners a null Task, and REQUEST_TIMEOUT fails when reading taskId from
        // null and is dropped below.
        final Object payload = args.length > 0 ? args[0] : null;
        final Listeners.Event<Listener> toSend;
        try {
            // Parsing happens before any listener runs, so a payload that fails reaches no
            // listener at all.
            toSend = eventFor(event, payload);
        } catch (RuntimeException e) {
            // A payload that does not parse is dropped.
            L.error(TAG, "handleEvent " + event + ": " + payload);
            L.printStackTrace(TAG, e);
            return;
        }
        // eventFor returns null only for an event name that matches no case.
        if (toSend != null) {
            LISTENERS.send(toSend);
        } else {
            L.d(TAG, "unhandled event: %s", event);
        }
    }

    private static Listeners.Event<Listener> eventFor(String event, Object payload) {
        switch (event) {
            // The connection events and DISCONNECT_DRIVER ignore the payload.
            case "connect":
                return Listener::onConnected;
            case "disconnect":
                return Listener::onConnectionLost;
            case "error":
                return Listener::onConnectionError;
            case ISocketIO.NEW_TASK:
                final Task task = parse(payload, Task.class);
                // The lambda captures the parsed object, so every listener receives that same
                // instance.
                return l -> l.onTaskRequestEvent(task);
            case ISocketIO.REQUEST_TIMEOUT:
                // taskId stays a Long here, so a payload without task_id passes null to
                // onRequestTimeout.
                final Long timedOutId = parse(payload, Ids.class).taskId;
                return l -> l.onRequestTimeout(timedOutId);
            case ISocketIO.TASK_CANCELED:
                final TaskCanceled canceled = parse(payload, TaskCanceled.class);
                return l -> l.onTaskCanceled(canceled);
            case ISocketIO.TASK_CLOSED:
                final TaskClosed closed = parse(payload, TaskClosed.class);
                return l -> l.onTaskClosed(closed);
            case ISocketIO.DESTINATION_CHANGED:
                // Here taskId is unboxed to long, so a payload without task_id throws a
                // NullPointerException; handleEvent catches it and drops the event.
                final long changedId = parse(payload, Ids.class).taskId;
                return l -> l.onDestinationChanged(changedId);
            case ISocketIO.VISITED_POINT:
                // The same unboxing applies to waypoint_id: a payload without it is dropped.
                final long waypointId = parse(payload, Ids.class).waypointId;
                return l -> l.onVisitedPoint(waypointId);
            case ISocketIO.CLIENT_CHANGED:
                final ClientChanged clientChanged = parse(payload, ClientChanged.class);
                return l -> l.onClientChanged(clientChanged);
            case ISocketIO.PAYMENT_METHOD_CHANGED:
                final PaymentMethodChanged methodChanged = parse(payload, PaymentMethodChanged.class);
                return l -> l.onPaymentMethodChanged(methodChanged);
            case ISocketIO.TASK_MESSAGE:
                final Notice message = parse(payload, Notice.class);
                return l -> l.onTaskMessage(message);
            case ISocketIO.INCOMING_NOTICE:
                final Notice notice = parse(payload, Notice.class);
                return l -> l.onIncomingNotice(notice);
            case ISocketIO.DISCONNECT_DRIVER:
                return Listener::onDisconnected;
            case ISocketIO.DRIVER_STATE_CHANGED_V2:
                // Listeners get the payload as text, which is the JSON for an org.json value; a
                // null payload gives null.
                final String data = payload != null ? payload.toString() : null;
                return l -> l.onDriverStateChanged(data);
            default:
                return null;
        }
    }

    /**
     * The type passed in is never null, so decoderForType always returns a decoder here. The cast
     * holds because that decoder returns null, an instance of type, or Gson's result for type.
     */
    @SuppressWarnings("unchecked")
    private static <T> T parse(Object payload, Class<T> type) {
        return (T) ParserAdapters.decoderForType(type).decode(payload);
    }

}
