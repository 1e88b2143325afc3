/*
 * Runs the socket created by the Koin graph against the Backend server and observes it through a
 * SocketEvents listener that logs connection callbacks and new tasks into lists. Each test logs in
 * or saves a token, then waits with waitFor. It checks both the listener's lists and the backend's
 * state JSON: connections, acks and socketLog. The listener is subscribed before each test and
 * unsubscribed after it.
 */
package com.quasavio.taksojuht.ee.socket

import android.os.Looper
import com.quasavio.taksojuht.ee.AppComponent.koin
import com.quasavio.taksojuht.ee.Backend
import com.quasavio.taksojuht.ee.models.SocketResponse
import com.quasavio.taksojuht.ee.models.Task
import com.quasavio.taksojuht.ee.shared.domain.repository.TokenRepository
import com.quasavio.taksojuht.ee.shared.domain.use_case.account.Login
import com.quasavio.taksojuht.ee.shared.domain.use_case.account.Logout
import com.quasavio.taksojuht.ee.shared.feature.account.domain.model.DriverStatus
import com.quasavio.taksojuht.ee.shared.feature.core.domain.repository.CoreRepository
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The socket the app's Koin graph creates, against the backend stand-in's /driver namespace.
 */
@RunWith(RobolectricTestRunner::class)
class SocketIOTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            Backend.url
        }
    }

    /**
     * Connection callbacks as "connect", "disconnect" and "error", in arrival order; the reconnect
     * test counts the "connect" entries.
     */
    private val events = mutableListOf<String>()
    private val tasks = mutableListOf<Task>()
    private val listener = object : SocketEvents.Listener {
        override fun onConnected() { events += "connect" }
        override fun onConnectionLost() { events += "disconnect" }
        override fun onConnectionError() { events += "error" }
        // Tasks decoded from server new_task events.
        override fun onTaskRequestEvent(task: Task) { tasks += task }
    }

    @Before
    fun setUp() {
        idle() // the previous test's socket closes with its graph
        Backend.reset()
        // Subscribing before login lets the listener see the first connect.
        SocketEvents.subscribe(listener)
    }

    @After
    fun tearDown() = SocketEvents.unSubscribe(listener)

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** The socket's own threads post to the main looper, whose clock moves while polling. */
    private fun waitFor(cond: () -> Boolean) {
        // Up to 300 rounds, each 100 ms of looper time plus a 20 ms real sleep.
        repeat(300) {
            if (cond()) return
            idle()
            Thread.sleep(20)
        }
        assertTrue("condition not reached", cond())
    }

    /**
     * The tests rely on login to bring the socket up.
     */
    private fun login() = runBlocking { koin.get<Login>()("driver1", "secret1") }

    private fun server() = JSONObject(Backend.get("/_control/state"))

    /**
     * Open connections for driver 101; optInt gives 0 when the key is absent.
     */
    private fun connected() = server().getJSONObject("connected").optInt("101")

    /**
     * Read from Koin on each call.
     */
    private fun socket() = koin.get<ISocketIO>()

    @Test
    fun loginConnectsAndServerEventsReachTheirListeners() {
        val core = koin.get<CoreRepository>()
        login()
        waitFor { "connect" in events }
        // The handshake carries apiVersion 1.7.0.
        assertEquals("1.7.0", server().getJSONArray("connections").getJSONObject(0).getString("apiVersion"))

        // With ack true the backend records the client's acknowledgement in acks, which the wait
        // below counts.
        Backend.post("/_control/emit", """{"event":"new_task","ack":true,"data":{"id":7,"source":"dispatcher",
            "state":"asking","minutes":4,"client":{"name":"Ann"},"pickup":{"lat":59.43,"lng":24.75}}}""")
        // Both the decoded task and the client's ack must arrive.
        waitFor { tasks.isNotEmpty() && server().getJSONArray("acks").length() == 1 }
        assertEquals(7L, tasks.single().id)
        assertEquals("Ann", tasks.single().client.name)

        // A server state event reaches CoreRepository's status flow through the same socket.
        Backend.post("/_control/emit", """{"event":"driver_state_changed_v2","data":{"state":"free"}}""")
        waitFor { core.driverStatusFlow.value == DriverStatus.Free }
    }

    @Test
    fun reconnectsAfterTheServerDropsItAndStopsOnLogout() {
        login()
        waitFor { connected() == 1 }
        // A server-side disconnect, which the client must report and recover from.
        Backend.post("/_control/disconnect", "{}")
        waitFor { "disconnect" in events }
        // Two connects and one live connection: a reconnect, not a second parallel socket.
        waitFor { events.count { it == "connect" } == 2 && connected() == 1 }

        runBlocking { koin.get<Logout>()() }
        waitFor { connected() == 0 }
        // Thirty seconds of looper time and half a real second give any pending reconnect time to
        // fire; none may.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        Thread.sleep(500)
        assertEquals(0, connected())
        assertFalse(socket().isConnected)
    }

    @Test
    fun emitGetsTheServerAckDecodedToTheCallbackType() {
        login()
        waitFor { socket().isConnected }
        var reply: SocketResponse? = null
        // The ack reply is decoded into SocketResponse before the callback receives it.
        socket().emit("location", mapOf("lat" to 59.43), object : ISocketIO.Callback<SocketResponse> {
            override fun call(data: SocketResponse?) { reply = data }
        })
        waitFor { reply != null }
        assertTrue(reply!!.success)
        // Only the first logged emit is checked, so it must be this one.
        val sent = server().getJSONArray("socketLog").getJSONObject(0)
        assertEquals("location", sent.getString("event"))
        assertEquals(59.43, sent.getJSONObject("data").getDouble("lat"), 0.0)
    }

    @Test
    fun aTokenTheServerDidNotIssueIsRefused() {
        // Only a token is saved, with no Login, and the wait for "error" shows the socket tries
        // it.
        koin.get<TokenRepository>().save("session=forged")
        waitFor { "error" in events }
        assertFalse(socket().isConnected)
        // The refused attempt is not counted among connections.
        assertEquals(0, server().getJSONArray("connections").length())
    }
}
