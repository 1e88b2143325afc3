package com.quasavio.taksojuht.ee.socket;

/**
 * The driver's live connection to the server's socket.io "/driver" namespace.
 */
public interface ISocketIO {

    String NEW_TASK = "new_task";
    String REQUEST_TIMEOUT = "request_timeout";
    String TASK_CANCELED = "task_canceled";
    String TASK_CLOSED = "task_closed";
    String DESTINATION_CHANGED = "destination_changed";
    String VISITED_POINT = "visited_point";
    String CLIENT_CHANGED = "client_changed";
    String PAYMENT_METHOD_CHANGED = "payment_method_changed";
    String TASK_MESSAGE = "task_message";
    String INCOMING_NOTICE = "incoming_notice";
    String DISCONNECT_DRIVER = "disconnect_driver";
    /** The same wire name as the shared layer's SocketEventName.DriverStateChangedV2. */
    String DRIVER_STATE_CHANGED_V2 = "driver_state_changed_v2";

    /** The server events the socket listens to and hands to SocketEvents.handleEvent. */
    String[] allEvents = {
            NEW_TASK, REQUEST_TIMEOUT, TASK_CANCELED, TASK_CLOSED, DESTINATION_CHANGED, VISITED_POINT,
            CLIENT_CHANGED, PAYMENT_METHOD_CHANGED, TASK_MESSAGE, INCOMING_NOTICE, DISCONNECT_DRIVER,
            DRIVER_STATE_CHANGED_V2
    };

    /** force drops the present socket and makes a new one. */
    void connect(boolean force);

    void disconnect();

    boolean isConnected();

    /** The callback gets the server's acknowledgement decoded to its type argument R. */
    <T, R> void emit(String event, T data, Callback<R> callback);

    interface Callback<R> {
        void call(R data);
    }

    interface IConnectionOptions {
        String getEndpointURL();

        boolean hasQuery();

        String getQuery();
    }
}
