/*
 * Drives the task component through offers, accepting, rejecting, arrival, boarding, cancelling,
 * payment, street trips and restoring current orders. The server side is reached through Backend's
 * /_control endpoints, which create orders, emit socket events, inject failures and report the
 * server's state. Every listener callback and observed notification is logged as a string in
 * events. Tests then wait for exact strings with waitFor, which runs the main looper in short
 * rounds. setUp resets the backend and signs in cab user 101 before subscribing, and tearDown
 * unsubscribes all three listeners so that no test receives another's callbacks.
 */
package com.quasavio.taksojuht.ee.component

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import com.quasavio.taksojuht.ee.App
import com.quasavio.taksojuht.ee.AppComponent.koin
import com.quasavio.taksojuht.ee.Backend
import com.quasavio.taksojuht.ee.R
import com.quasavio.taksojuht.ee.event.NotificationCenter
import com.quasavio.taksojuht.ee.event.PaymentEvents
import com.quasavio.taksojuht.ee.event.TaskEvents
import com.quasavio.taksojuht.ee.models.LatLong
import com.quasavio.taksojuht.ee.models.Task
import com.quasavio.taksojuht.ee.models.payment.PaymentMethod
import com.quasavio.taksojuht.ee.shared.di.refreshAppSettings
import com.quasavio.taksojuht.ee.shared.domain.use_case.account.Login
import com.quasavio.taksojuht.ee.util.Callback
import kotlinx.coroutines.runBlocking
import org.joda.time.Instant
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
import java.lang.ref.WeakReference
import java.time.Duration

/**
 * An order's life through App.taskComponent(), against the backend stand-in, as the logged-in
 * driver1 with the location permission granted.
 */
@RunWith(RobolectricTestRunner::class)
class TaskComponentTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // The method's only effect is reading Backend.url once before any test in the class
            // runs.
            Backend.url
        }
    }

    /**
     * Tests match these strings exactly (for example "taken 7" or "canceled 7 null"), so changing
     * a format here means changing the waits that look for it.
     */
    private val events = mutableListOf<String>()
    /**
     * Replaced whole by each onPayMethodsLoaded call; the payment test waits until it is
     * non-empty.
     */
    private var methods = listOf<PaymentMethod>()
    private val taskListener = object : TaskEvents.Listener {
        override fun onTaskRequest(task: Task) { events += "request ${task.id}" }
        override fun onTaskTaken(taskId: Long) { events += "taken $taskId" }
        override fun onTaskRejected(taskId: Long) { events += "rejected $taskId" }
        override fun onTaskCanceled(taskId: Long, message: String?) { events += "canceled $taskId $message" }
        override fun onInPlaceResponse(taskId: Long) { events += "in_place $taskId" }
        override fun onSendInPlaceFailed(taskId: Long) { events += "in_place failed $taskId" }
        override fun onBoarded(taskId: Long) { events += "boarded $taskId" }
        override fun onAutoInPlaceCountDownStarted(seconds: Int) { events += "auto in_place in $seconds" }
    }
    private val paymentListener = object : PaymentEvents.Listener {
        override fun onPayMethodsLoaded(taskId: Long, list: List<PaymentMethod>) { methods = list }
        override fun onPaymentSucceed(taskId: Long) { events += "paid $taskId" }
    }
    /**
     * args.toList() renders the arguments as a list, so onPaymentVerified with true is logged as
     * "<id> [true]" and a notification without arguments as "<id> []".
     */
    private val notifications = NotificationCenter.Listener { id, args -> events += "$id ${args.toList()}" }

    /**
     * A getter rather than a stored value, so each access asks App for the component; TestApp
     * disposes the components after every test.
     */
    private val tc get() = App.taskComponent()

    @Before
    fun setUp() {
        idle() // the previous test's socket closes with its graph
        Backend.reset()
        shadowOf(App.get()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The login use case runs to completion first; signIn then uses id 101, the same id the
        // backend reports under "connected" and that restored orders name as driverId.
        runBlocking { koin.get<Login>()("driver1", "secret1") }
        App.cabComponent().signIn(101L, "driver1", null)
        // signIn finishes through the main looper, so the user is only set after it has run.
        waitFor { App.cabComponent().user != null }
        TaskEvents.getInstance().subscribe(taskListener)
        PaymentEvents.getInstance().subscribe(paymentListener)
        NotificationCenter.get().addObserver(notifications, NotificationCenter.onTaskCompleted, NotificationCenter.onCurrentTasksLoaded,
            NotificationCenter.onPaymentVerificationRequested, NotificationCenter.onPaymentVerified,
            NotificationCenter.onQuickStatsUpdated, NotificationCenter.onTaximeterSynchronized)
    }

    @After
    fun tearDown() {
        TaskEvents.getInstance().unSubscribe(taskListener)
        PaymentEvents.getInstance().unSubscribe(paymentListener)
        NotificationCenter.get().removeObserver(notifications)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper (without moving its clock) until cond holds. */
    private fun waitFor(cond: () -> Boolean) {
        // 500 rounds of 10 ms give about five seconds of real time; the looper's clock is not
        // moved, so only work already due runs, never delayed timeouts, and the failing assertion
        // prints the events seen so far.
        repeat(500) {
            if (cond()) return
            idle()
            Thread.sleep(10)
        }
        assertTrue("condition not reached: $events", cond())
    }

    /**
     * The JSON overrides the backend's order defaults (state, driver and so on), and the new
     * order's id is read from the reply.
     */
    private fun order(json: String = "{}") = JSONObject(Backend.post("/_control/orders", json)).getLong("id")

    /**
     * The control state keeps orders in an object keyed by the id as a string.
     */
    private fun server(id: Long) = JSONObject(Backend.get("/_control/state")).getJSONObject("orders").getJSONObject("$id")

    /**
     * Creates an order and has the component load it by id, then waits until the listener
     * announces it as a request.
     */
    private fun offer(json: String = "{}") = order(json).also { tc.loadAndLaunchTask("$it"); waitFor { "request $it" in events } }

    /**
     * Accepts with 5 minutes, the value acceptMakesTheOrderRunning later finds stored on the
     * server.
     */
    private fun accepted() = offer().also { tc.acceptTask(it, 5); waitFor { "taken $it" in events } }

    /** A GPS fix a second after the last one (the updates come at most once a second). */
    private fun fix(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        latitude = lat
        longitude = lng
        // Both clocks are read after the one-second advance, so the fix carries the current wall
        // and elapsed times.
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        shadowOf(App.get().getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(this)
        idle()
    }

    @Test
    fun socketOfferIsLoadedAnnouncedAndEndsByTimeoutOrServerCancel() {
        val id = order()
        tc // made on the main screen, before any offer
        // Waits until the backend counts one socket connection for user 101; an event emitted
        // earlier could reach no one.
        waitFor { JSONObject(Backend.get("/_control/state")).getJSONObject("connected").optInt("101") == 1 }
        // The emitted data holds no waypoints, yet the task is expected with the addresses of the
        // server's order, so the offer is completed from the backend.
        Backend.post("/_control/emit", """{"event":"new_task","data":{"id":$id,"source":"dispatcher","state":"asking","minutes":0,"client":{"name":"Test Client"}}}""")
        waitFor { "request $id" in events }
        val task = tc.tasks().single()
        assertEquals(listOf("Narva mnt 1", "Tartu mnt 10"), task.waypoints.map { it.address })
        // The event says 0 minutes, but the stored task is expected with 1, so the value is not
        // kept as sent.
        assertEquals(1, task.minutes)
        Backend.post("/_control/emit", """{"event":"request_timeout","data":{"task_id":$id}}""")
        // A request timeout ends as a cancel with a null message.
        waitFor { "canceled $id null" in events }
        assertFalse(tc.hasTask())

        val paid = offer()
        Backend.post("/_control/emit", """{"event":"task_canceled","data":{"task_id":$paid,"is_paid":true,"price":3.5,"currency":"€","message":"Client left"}}""")
        waitFor { events.last().startsWith("canceled $paid") }
        // For a paid cancel the message is followed by a new line and the fee line, with the price
        // formatted to two decimals before the sign: 3.5 and € give "3.50€".
        assertEquals("canceled $paid Client left\n" + App.get().getString(R.string.trip_cancellation_fee_title, "3.50€"), events.last())
        assertFalse(tc.hasTask())
    }

    @Test
    fun acceptMakesTheOrderRunning() {
        val id = accepted()
        assertEquals("running", tc.tasks().single().state)
        assertEquals("running", server(id).getString("state"))
        assertEquals(5, server(id).getInt("minutes"))
    }

    @Test
    fun acceptAnsweredWith404Or409EndsAsCancel() {
        val gone = offer()
        // The injected 404 carries a message, and that message becomes the cancel text.
        Backend.post("/_control/fail", """{"method":"POST","path":"/api/v3/tasks/$gone/accept","status":404,"body":{"message":"Withdrawn"}}""")
        tc.acceptTask(gone, 5)
        waitFor { "canceled $gone Withdrawn" in events }
        // An order that is already running when accepted (the test name places this under 409)
        // also ends as a cancel, with the server's message as its text.
        val taken = offer("""{"state":"running","stateId":2}""")
        tc.acceptTask(taken, 5)
        waitFor { "canceled $taken Order $taken is running" in events }
        assertFalse(tc.hasTask())
    }

    @Test
    fun rejectRemovesTheOrder() {
        val id = offer()
        tc.rejectTask(id)
        waitFor { "rejected $id" in events }
        assertFalse(tc.hasTask())
        assertEquals("rejected", server(id).getString("state"))
    }

    @Test
    fun inPlaceThenBoardingStartsTheTaximeter() {
        val id = accepted()
        tc.sendInPlace(id, LatLong(59.437, 24.7536))
        waitFor { "in_place $id" in events }
        assertEquals("in_place", tc.tasks().single().state)
        // The arrival time is expected to be the server's inPlaceAt in milliseconds, not a local
        // clock reading.
        assertEquals(Instant.parse(server(id).getString("inPlaceAt")).millis, tc.tasks().single().inPlaceStartTimestamp)
        tc.boardClient(id, LatLong(59.437, 24.7536))
        waitFor { "boarded $id" in events }
        assertEquals("onboard", tc.tasks().single().state)
        assertEquals("onboard", server(id).getString("state"))
        assertTrue(App.taximeterComponent().isTaximeterStarted(id))
    }

    @Test
    fun inPlaceAnsweredAfterTheOrderClosedIsNoFailure() {
        val id = accepted()
        tc.sendInPlace(id, LatLong(59.437, 24.7536))
        // The order is force-closed after the request goes out but before its answer is processed;
        // the answer is still reported as arrival, and no failure is raised.
        NotificationCenter.get().postNotification(NotificationCenter.onForceTaskClosed, id)
        waitFor { "in_place $id" in events }
        assertFalse("in_place failed $id" in events)
    }

    @Test
    fun autoInPlaceCountsDownAfterThreeFixesInsideThePickupArea() {
        refreshAppSettings(koin) // ORDER_AUTO_INPLACE: 100 m
        val id = accepted()
        // Each fix lies within a few tens of metres of the pickup at 59.437, 24.7536, inside the
        // 100 m area; two such fixes are not enough to start the countdown.
        fix(59.4371, 24.7536)
        fix(59.4371, 24.7537)
        assertFalse(events.any { it.startsWith("auto") })
        fix(59.4372, 24.7536)
        // The third fix starts a 15-second countdown.
        assertEquals("auto in_place in 15", events.last())
        // Moving the looper's clock by those 15 seconds lets the countdown end and send the
        // arrival itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        waitFor { "in_place $id" in events }
        assertEquals("in_place", server(id).getString("state"))
    }

    @Test
    fun cancelWithAReasonEndsTheOrder() {
        val id = accepted()
        tc.cancelTask(id, "Client not there", 3)
        // A cancel made by the driver is reported with a null message; the reason text and its id
        // are kept only on the server.
        waitFor { "canceled $id null" in events }
        assertFalse(tc.hasTask())
        assertEquals("Client not there", server(id).getString("cancelReason"))
        assertEquals(3, server(id).getInt("cancelReasonId"))
    }

    @Test
    fun paymentMethodsVerificationAndPayCompleteTheOrder() {
        val id = accepted()
        tc.boardClient(id, LatLong(59.437, 24.7536))
        waitFor { "boarded $id" in events }
        tc.getPayMethods(id)
        waitFor { methods.isNotEmpty() }
        // The backend's methods arrive in this order; methods[0], cash, is the one used to pay
        // below.
        assertEquals(listOf("CASH", "CARD_TERMINAL", "EVERYPAY"), methods.map { it.flag })
        tc.doRequestPaymentVerification(id)
        waitFor { "${NotificationCenter.onPaymentVerificationRequested} []" in events }
        // The backend rejects the code "0000" and accepts "1234", so verification reports false
        // and then true.
        tc.doVerifyPayment(id, "0000")
        waitFor { "${NotificationCenter.onPaymentVerified} [false]" in events }
        tc.doVerifyPayment(id, "1234")
        waitFor { "${NotificationCenter.onPaymentVerified} [true]" in events }

        tc.payAndCompleteTask(id, 12.5f, methods[0])
        // Quick stats are the last update waited for; by then the payment and completion events
        // are expected as well.
        waitFor { "${NotificationCenter.onQuickStatsUpdated} [QuickStats{ordersDay=1, ordersMonth=1, ordersCanceledDay=0, ordersCanceledMonth=0}]" in events }
        assertTrue("paid $id" in events && "${NotificationCenter.onTaskCompleted} [$id]" in events)
        assertEquals(12.5, server(id).getJSONObject("payment").getDouble("price"), 0.0)
        assertFalse(tc.hasTask())
        // The completed order is gone from the list, but its id stays available as the last task
        // id.
        assertEquals(id, tc.lastTaskId())
        assertFalse(App.taximeterComponent().isTaximeterStarted(id))
    }

    @Test
    fun streetTaskRunsTheMeterAndIsPaidAsATrip() {
        val created = mutableListOf<Boolean>()
        val callback = Callback<Boolean> { created += it }
        tc.createStreetTask(WeakReference(callback))
        // Equality with a single true means exactly one callback, reporting success.
        waitFor { created == listOf(true) }
        val task = tc.tasks().single()
        assertEquals("street" to "onboard", task.source to task.state)
        val meter = App.taximeterComponent()
        assertTrue(meter.isTaximeterStarted(task.id))

        // About a kilometre north in a minute, then the payment screen pauses and synchronizes it.
        val from = fix(59.437, 24.7536)
        // With the one-second advance inside each fix, the two fixes are about a minute apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58))
        // 0.009 degrees of latitude is roughly a kilometre north at the same longitude.
        val to = fix(59.446, 24.7536)
        events.clear()
        meter.pauseTaximeter(task.id, true)
        // Pausing with true does not synchronize at once; the meter reports synchronized later
        // through a notification.
        assertFalse(meter.isTaximeterSynchronized)
        waitFor { "${NotificationCenter.onTaximeterSynchronized} []" in events }
        // 3.5 plus 0.9 per kilometre of the distance rounded to metres, plus 0.25, rounded to
        // cents: for example 1001 m gives 3.5 + 0.9009 + 0.25 = 4.6509, which rounds to 4.65.
        val price = Math.round((3.5 + 0.9 * Math.round(from.distanceTo(to)) / 1000 + 0.25) * 100) / 100.0
        assertEquals(price, meter.getTaximeterValue(false)!!.toDouble(), 0.001)
        assertEquals("€", meter.taximeterCurrency)

        tc.payAndCompleteTrip(task.id, meter.getTaximeterValue(false), PaymentMethod.cash())
        waitFor { "paid ${task.id}" in events }
        assertEquals("paid", server(task.id!!).getString("state"))
    }

    @Test
    fun currentTasksAreRestoredAndTheMeterRestartsOnInit() {
        // The order already belongs to user 101 and is onboard on the server, so loading the
        // current tasks must pick it up.
        val id = order("""{"driverId":101,"state":"onboard","stateId":3,"boardedAt":"2024-01-01T10:00:00Z"}""")
        tc.getCurrentTasks(101L)
        waitFor { events.any { it.startsWith("${NotificationCenter.onCurrentTasksLoaded} ") } }
        // The notification carries the number of current tasks and the driver's car.
        assertEquals("${NotificationCenter.onCurrentTasksLoaded} [1, Car{id=501, number=123ABC, mark=Toyota Prius}]", events.last())
        assertEquals("onboard", tc.tasks().single().state)
        // The meter is expected to restart for the restored onboard order only once onInit has
        // run.
        tc.onInit()
        assertTrue(App.taximeterComponent().isTaximeterStarted(id))
        // Completing with false ends the order as paid on the server.
        tc.completeTask(id, false)
        waitFor { "${NotificationCenter.onTaskCompleted} [$id]" in events }
        assertEquals("paid", server(id).getString("state"))
    }
}
