/*
 * Keeps one SocketIO client, built from connection options, for emitting events and forwarding
 * socket callbacks to SocketEvents and a ConnectionManager. getInstance creates the singleton and
 * starts its manager; connect replaces the socket; disconnect disposes the manager and clears the
 * singleton, so the next getInstance builds a fresh one. Each emit arms a 5 s ack timeout, and
 * three unanswered timeouts with at least 10 s since the last ack tell the manager the socket
 * dropped.
 */
package com.quasavio.taksojuht.ee.socket;

import android.os.Looper;

import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.socket.libold.EmptyIOCallback;
import com.quasavio.taksojuht.ee.socket.libold.IOAcknowledge;
import com.quasavio.taksojuht.ee.socket.libold.SocketIO;
import com.quasavio.taksojuht.ee.socket.libold.SocketIOException;
import com.quasavio.taksojuht.ee.util.L;
import com.quasavio.taksojuht.ee.util.NetUtils;
import com.quasavio.taksojuht.ee.util.Reflect;
import com.quasavio.taksojuht.ee.util.TimeMachine;

import java.net.MalformedURLException;

@SuppressWarnings({"RedundantCast", "SameParameterValue"})
public class SocketIOImplOld implements ISocketIO {

    ////////////////////////////////////////////////////////////////////////////////
    // Private
    ////////////////////////////////////////////////////////////////////////////////

    private static String TAG = "SocketIOImplOld";

    // Volatile for the double-checked creation in getInstance; disconnect sets it back to null,
    // which the callbacks check for.
    private static volatile ISocketIO sInstance;
    // True while a connect is pending. It is cleared by onConnect, onError, error events and a
    // connect that could make no socket, and it blocks overlapping connects.
    private static volatile boolean   sConnecting;

    // Missed acks since the last ack or reset. It is written from timer, socket and caller
    // threads, so both are volatile; a reconnect also needs 10 s since the last ack.
    private static volatile int  sAckFailCounter;
    private static volatile long sAckLastSuccess;

    ////////////////////////////////////////////////////////////////////////////////
    // Instance
    ////////////////////////////////////////////////////////////////////////////////

    private final ConnectionManager connectionManager;
    private final ISocketIO.IConnectionOptions mOptions;

    // Replaced by each connect and null after disconnect or a malformed URL; the synchronized
    // methods write it, while doEmit and the timeout read it without the lock.
    private SocketIO mSocket;

    private <T extends ISocketIO.IConnectionOptions> SocketIOImplOld(final T options) {
        L.d(TAG, "constructor: " + options);
        mOptions = options;
        connectionManager = new ConnectionManager(this);
    }

    // On a MalformedURLException the error is logged and mSocket keeps its prior value, which
    // connect has just set to null.
    private void init() {

        L.d(TAG, "init");

        try {
            mSocket = new SocketIO(mOptions.getEndpointURL());

            if (mOptions.hasQuery()) {
                mSocket.setQueryString(mOptions.getQuery());
            }
        } catch (MalformedURLException e) {
            L.printStackTrace(TAG, e);
        }
    }

    // The options matter only when no instance exists; later calls return the existing one
    // unchanged until disconnect clears it.
    public static <T extends ISocketIO.IConnectionOptions> ISocketIO getInstance(T options) {

        if (sInstance == null) {

            synchronized (SocketIOImplOld.class) {

                /**
                 * Must check again
                 */
                if (sInstance == null) {
                    L.d(TAG, "get: instance is null -> will create new");
                    // Its manager is started right after creation and only here, once per
                    // instance.
                    sInstance = new SocketIOImplOld(options);
                    ((SocketIOImplOld) sInstance).connectionManager.start();
                }

            }
        }

        return sInstance;
    }

    // The ack counters are reset even when a connect is already pending, giving a stalled socket a
    // fresh 10 s before a reconnect can trigger.
    @Override
    public synchronized void connect() {

        L.d(TAG, "connect");

        /** Update values **/
        sAckFailCounter = 0;
        sAckLastSuccess = System.currentTimeMillis()/1000;

        if (sConnecting) {
            return;
        } else {
            sConnecting = true;
        }

        if (mSocket != null) {
            L.d(TAG, "connect: will disconnect");
            mSocket.disconnect();
        }

        L.d(TAG, "connect: init & connect");

        // Clearing the field before init lets the check below detect an init that built no socket.
        mSocket = null;

        init();

        // A malformed URL leaves no socket: the connect ends here and a later one may run.
        if (mSocket == null) {
            sConnecting = false;
            return;
        }

        mSocket.connect(new IOCallbackImpl());
    }

    @Override
    public synchronized boolean isConnected() {
        return mSocket != null && mSocket.isConnected();

    }

    // Clearing sInstance at the end means the next getInstance builds a new instance and manager,
    // and late callbacks from this socket find no instance to notify.
    @Override
    public synchronized void disconnect() {

        L.error(TAG, "disconnect: will disconnect and clear instance");

        // will disable reconnect
        connectionManager.dispose();

        /** Update values **/
        sAckFailCounter = 0;
        sAckLastSuccess = System.currentTimeMillis()/1000;

        if (mSocket != null) {
            mSocket.disconnect();
        }

        // reset
        sConnecting = false;
        mSocket = null;
        sInstance = null;
    }

    // A healthy socket needs an instance, a connected client and an internet connection; a timeout
    // in any other state is not counted.
    private boolean isSocketHealthy() {

        return sInstance != null
                && mSocket != null
                && mSocket.isConnected()
                && NetUtils.isInternetConnected(App.get());
    }

    // Runs 5 s after an emit unless the ack cancels it. Example: with the last ack at t=0,
    // timeouts at 5, 6 and 7 s bring the counter to 3, but 7 is under 10, so nothing happens; a
    // fourth at 12 s triggers the reconnect.
    private Runnable getAckTimeoutAction(final String event) {

        return new Runnable() {

            @Override
            public void run() {

                L.d(TAG, "getAckTimeoutAction() | Starting Runnable " + this.toString());
                if (!isSocketHealthy()) {
                    L.error(TAG,
                            "INVALID STATE: "
                                    + (sInstance == null ? "null" : sInstance.toString())
                                    + " "
                                    + (mSocket == null ? "null" : mSocket.isConnected())
                                    + " "
                                    + App.netStateProvider().isConnected()
                    );

                    return;
                }

                L.error(TAG, "ack timeout: " + event);

                /** Update values **/
                sAckFailCounter++;
                final long secondsFromLastAck = (System.currentTimeMillis()/1000) - sAckLastSuccess;

                if (sAckFailCounter >= 3 && secondsFromLastAck >= 10) {

                    L.error(TAG, "STALLED SOCKED - WILL TRY TO RECONNECT");

                    // Both counters are reset before handing off, so the next stall needs three
                    // fresh timeouts and another 10 s.
                    sAckFailCounter = 0;
                    sAckLastSuccess = (System.currentTimeMillis()/1000);

                    connectionManager.handleDisconnected();
                }
            }
        };
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Emit
    ////////////////////////////////////////////////////////////////////////////////

    @Override
    public <T, R> void emit(final String event, final T data, final Callback<R> callback) {

        // Off the main thread the emit runs inline on the caller's thread.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) { // always run in background thread
            doEmit(event, data, callback);
        } else {
            App.executors().networkIO().execute(() -> doEmit(event, data, callback));
        }
    }

    private <T, R> void doEmit(
            final String event,
            final T data,
            final Callback<R> callback
    ) {
        /** Handle timeout on ACK (In case when network is not stable or web socket configuration not correct on server) **/
        final Runnable runnableTimeout = getAckTimeoutAction(event);
        // Armed before the null check; with no socket the runnable later finds it unhealthy and
        // counts nothing, unless a socket is connected by then.
        TimeMachine.sendMessageToTheFuture(runnableTimeout, 5000);

        /** Ensure socket is not null **/
        // Read once: connect and disconnect may clear the field meanwhile.
        final SocketIO socket = mSocket;
        if (socket == null) {
            return;
        }

        /** Emit request **/
        socket.emit(event, args -> {

            /** Update values on each call **/
            TimeMachine.cancelMessage(runnableTimeout);
            sAckFailCounter = 0;
            sAckLastSuccess = (System.currentTimeMillis()/1000);

            callback(callback, args);
        }, encode(data));
    }

    // The callback must be non-null, as its class picks the decoder.
    private <R> void callback(Callback<R> callback, Object... args) {

        final R data = decode(callback.getClass(), args);

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) { // always deliver on main thread
            callback.call(data);
        } else {
            App.executors().mainThread().execute(() -> callback.call(data));
        }
    }

    // Null stays null, and a type with no registered encoder is sent as is.
    private <T> Object encode(T data) {

        if (data == null) return null;

        final Parser.Encoder encoder = ParserAdapters.encoderForType(data.getClass());
        //noinspection unchecked
        return encoder != null ? encoder.encode(data) : data;
    }

    // Finds, via Reflect, the type argument that the callback's class gives Callback, and decodes
    // the ack arguments with that type's decoder; with no decoder the callback receives null.
    @SuppressWarnings("unchecked")
    private <R> R decode(Class callbackClass, Object... data) {

        final Parser.Decoder decoder = ParserAdapters.decoderForType(
                Reflect.getParameterUpperBoundForGenericSupertype(
                        callbackClass,
                        Callback.class
                )
        );
        if (decoder == null) return null;

        return (R) decoder.decode(data);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // IO Callback
    ////////////////////////////////////////////////////////////////////////////////

    private static class IOCallbackImpl extends EmptyIOCallback {

        /**
         * While a connect is pending a disconnect is ignored, so it neither asks the manager to
         * reconnect nor raises an "error" event.
         */
        @Override
        public void onDisconnect() {

            if (sConnecting) {
                return;
            }

            // reset
            sConnecting = false;
            // The singleton may already have been cleared by disconnect; then only the event is
            // raised.
            if (sInstance != null) {
                ((SocketIOImplOld) sInstance).connectionManager.handleDisconnected();
            }

            // A drop is reported to SocketEvents under the "error" name.
            SocketEvents.handleEvent("error");
        }

        /**
         * Ends the pending connect so later connects can run, then reports success to the manager
         * and as a "connect" event.
         */
        @Override
        public void onConnect() {

            // reset
            sConnecting = false;

            ((SocketIOImplOld) sInstance).connectionManager.handleConnected();

            SocketEvents.handleEvent("connect");
        }

        @Override
        public void on(String event, IOAcknowledge ack, Object... args) {

            // Both error names end a pending connect and go to the manager; every event, these
            // included, is then passed on with its arguments.
            if ("error".equals(event) || "connect_error".equals(event)) {
                // simply fix if connect will break
                sConnecting = false;
                if (sInstance != null) {
                    ((SocketIOImplOld) sInstance).connectionManager.handleConnectError();
                }
            }

            SocketEvents.handleEvent(event, args);
        }

        /**
         * Handled the same way as an "error" event, but only the event name is forwarded, not the
         * exception itself.
         */
        @Override
        public void onError(SocketIOException socketIOException) {

            // reset
            sConnecting = false;
            if (sInstance != null && ((SocketIOImplOld) sInstance).connectionManager != null) {
                ((SocketIOImplOld) sInstance).connectionManager.handleConnectError();
            }

            SocketEvents.handleEvent("error");
        }
    }
}
