/*
 * Keeps one Socket.IO connection to the "/driver" path of the API, authenticated with the current
 * unexpired access token, and passes its events to SocketEvents. connect runs on a main-thread
 * scope: it refreshes auth and creates a socket only when none is connected or reconnecting and a
 * token exists. disconnect undoes all of this. A 20-second loop and every token change call ping,
 * which reconnects only while shouldReconnect is set. Connect errors and disconnects schedule
 * another ping after 3 seconds. Outgoing data is encoded, and ack replies are decoded, through
 * ParserAdapters.
 */
package com.quasavio.taksojuht.ee.socket

import co.touchlab.kermit.Logger

import com.quasavio.taksojuht.ee.shared.domain.repository.TokenRepository
import com.quasavio.taksojuht.ee.util.Reflect

import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Manager
import io.socket.client.Socket

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.json.JSONObject

internal class SocketIOImpl(
    private val tokenRepository: TokenRepository,
    apiUrl: String,
    apiVersion: String,
    private val log: Logger,
) : ISocketIO {
    /**
     * A non-null value marks a connect still in progress, so a second non-forced connect returns
     * at once; the launched block sets it back to null on both branches.
     */
    private var connectJob: Job? = null

    /**
     * Set by connect and cleared by disconnect; it gates ping and both 3-second retries, so
     * nothing reconnects after disconnect.
     */
    private var shouldReconnect = false

    /**
     * Refreshes auth first so a renewed token is used, and starts a non-forced connect only when
     * the socket is neither connected nor being reconnected by its manager.
     */
    private fun ping() {
        if (!shouldReconnect) return
        updateAuth()
        val connected = socket?.connected() == true
        val reconnecting = socket?.io()?.isReconnecting == true
        log.d { "Ping: connected = $connected, reconnecting = $reconnecting" }
        if (!connected && !reconnecting) connect(force = false)
    }

    private var socket: Socket? = null

    /**
     * Dispatchers.Main runs every launched block on one thread, so socket, connectJob and
     * options.auth are never changed concurrently; SupervisorJob keeps one failing child from
     * cancelling the ping loop.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val connectionManager = ConnectionManager(this)

    private val uri: String = "$apiUrl/driver"

    /**
     * A single options object is reused by every socket, and updateAuth replaces its auth before
     * each creation. Reconnect delays grow from 1 s to 5 s, each randomized by ±50%.
     */
    private val options: IO.Options = IO.Options
        .builder()
        .setForceNew(false)
        .setMultiplex(true)
        .setTransports(arrayOf("polling", "websocket"))
        .setUpgrade(true)
        .setRememberUpgrade(true)
        .setPath("/socket.io/")
        .setQuery("apiVersion=$apiVersion")
        .setExtraHeaders(null)
        .setReconnection(true)
        .setReconnectionAttempts(Int.MAX_VALUE)
        .setReconnectionDelay(1_000)
        .setReconnectionDelayMax(5_000)
        .setRandomizationFactor(0.5)
        .setTimeout(-1)
        .build()

    /**
     * The loop starts before any connect; ping returns early until connect sets shouldReconnect.
     */
    init {
        scope.launch {
            updateAuth()
            while (true) {
                delay(20_000)
                ping()
            }
        }
        tokenRepository.tokenStateFlow
            .onEach { ping() }
            .launchIn(scope)
    }


    override fun connect(force: Boolean) {
        log.d { "Connect: force = $force" }

        if (connectJob != null && !force) return

        connectJob = scope.launch {
            connectionManager.start()
            shouldReconnect = true

            // 1. If "force" is true, consider it a "Hard Reset".
            if (force) {
                cleanupSocket()
            }

            // 2. Ensure we have the latest Token in the Auth Options
            updateAuth()

            // 3. Check State
            val isConnected = socket?.connected() == true
            val isReconnecting = socket?.io()?.isReconnecting == true

            log.d { "Connect: connected = $isConnected, reconnecting = $isReconnecting" }

            // 4. Create a new socket only if:
            // - The socket is not connected
            // - AND we aren't currently reconnecting
            // - AND we have a valid token (Auth is present)
            if (!isConnected && !isReconnecting && options.auth != null) {
                cleanupSocket()
                socket = createSocket()
                socket?.connect()
                connectJob = null
            } else {
                // If we are already connected, or in the middle of reconnecting,
                // we do nothing.
                connectJob = null
            }
        }
    }

    override fun disconnect() {
        // Cleared synchronously as well, so a ping or retry that runs before the launched block
        // already sees it off.
        shouldReconnect = false
        scope.launch {
            log.d { "Disconnect" }
            shouldReconnect = false

            connectJob?.cancel()
            connectJob = null
            connectionManager.dispose()
            cleanupSocket()
            options.auth = null
        }
    }

    override fun isConnected(): Boolean {
        return socket?.connected() == true
    }

    override fun <T, R : Any?> emit(
        event: String,
        data: T,
        callback: ISocketIO.Callback<R>,
    ) {
        scope.launch {
            val encodedData = encode(data)
            log.d { """Emit: {"event":"$event","data":$encodedData}""" }
            // With no socket the event is not sent and the callback is never called.
            socket?.emit(event, encodedData, getAck(callback))
        }
    }

    /* Internal */

    private fun createSocket(): Socket {
        log.d { "Create Socket" }
        return IO.socket(uri, options).apply {
            // Socket.IO calls listeners on its own threads; each handler relaunches on scope to
            // get back to the main thread.
            on(Socket.EVENT_CONNECT) { scope.launch { onConnect() } }
            on(Socket.EVENT_CONNECT_ERROR) { args ->
                val message: String? =
                    when (val error = args.firstOrNull()) {
                        is JSONObject -> error.toString()
                        is Exception -> error.message
                        else -> null
                    }
                scope.launch { onConnectError(message) }
            }
            // This listener sits on the manager, not the socket, so cleanupSocket removes it
            // separately.
            io().on(Manager.EVENT_RECONNECT_ATTEMPT) {
                scope.launch { onReconnectAttempt() }
            }
            on(Socket.EVENT_DISCONNECT) {
                scope.launch { onDisconnect() }
            }

            // Each event in allEvents is forwarded to onEvent with all its arguments.
            ISocketIO.allEvents.forEach { event ->
                on(event) { args -> scope.launch { onEvent(event, *args) } }
            }
        }
    }

    private fun updateAuth() {
        // An expired access token is treated the same as having no token.
        val token =
            tokenRepository.tokens()?.takeIf { !it.isAccessExpired() }?.accessRaw

        options.auth = token?.let { mapOf("token" to it) }
    }

    private fun onConnect() {
        log.d { "OnConnect" }
        connectionManager.handleConnected()

        SocketEvents.handleEvent("connect")
    }

    private fun onConnectError(error: String?) {
        log.d { "OnConnectError: $error" }

        // Retries by calling ping after 3 s; ping does nothing if the manager is already
        // reconnecting.
        if (shouldReconnect) {
            scope.launch {
                delay(3_000)
                ping()
            }
        }

        connectionManager.handleConnectError()

        SocketEvents.handleEvent("error")
    }

    private fun onReconnectAttempt() {
        log.d { "OnReconnectAttempt" }
    }

    private fun onDisconnect() {
        log.d { "OnDisconnect" }
        if (shouldReconnect) {
            scope.launch {
                delay(3_000)
                ping()
            }
        }
        connectionManager.handleDisconnected()

        SocketEvents.handleEvent("disconnect")
    }

    private fun onEvent(
        event: String,
        vararg args: Any,
    ) {
        log.d { """OnEvent: {"event":$event,"data":${args.firstOrNull()}}""" }
        SocketEvents.handleEvent(event, *args)

        // The second argument is an Ack when the server asked for one; it is acknowledged with no
        // data after SocketEvents has handled the event.
        val callback = args.getOrNull(1) ?: return

        if (callback is Ack) {
            callback.call()
        }
    }

    private fun cleanupSocket() {
        val socket = socket ?: return
        log.d { "Cleanup Socket" }
        // Listeners are removed before disconnect() so this socket's own disconnect event never
        // reaches onDisconnect and schedules a retry. The shared manager's listener goes too, as
        // the next socket adds its own.
        socket.off()
        socket.io().off(Manager.EVENT_RECONNECT_ATTEMPT)
        socket.disconnect()
        this.socket = null
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> getAck(callback: ISocketIO.Callback<T>) =
        Ack { args ->
            scope.launch {
                // The target type is found from the callback's runtime class as the upper bound of
                // its Callback type parameter.
                val response: T = decode<T>(callback::class.java, *args)
                callback.call(response)
            }
        }

    private fun <T> encode(data: T): Any? {
        // Null stays null, and types without a registered encoder are sent unchanged.
        if (data == null) return null
        val encoder = ParserAdapters.encoderForType(data::class.java)
        return if (encoder != null) encoder.encode(data) else data
    }

    /**
     * When no decoder matches the type, null is cast to R and passed to the callback.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <R> decode(
        clazz: Class<*>,
        vararg args: Any,
    ): R =
        ParserAdapters
            .decoderForType(
                Reflect.getParameterUpperBoundForGenericSupertype(
                    clazz,
                    ISocketIO.Callback::class.java,
                ),
            )?.decode(*args) as R
}
