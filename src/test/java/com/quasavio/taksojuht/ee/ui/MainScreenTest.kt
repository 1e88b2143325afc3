/*
 * Launches MainActivity with Robolectric and uses its views as a driver would. Results are checked
 * both on screen and in the Backend server's state JSON. Each launch adds a controller to a list;
 * the newest one is the activity under test, and all are torn down after the test. until polls a
 * condition while running the main looper for up to 15 s of real time, and later moves the looper
 * clock forward for delayed work. Setup data, failures, settings and socket events are pushed
 * through the backend's /_control endpoints before or during a test.
 */
package com.quasavio.taksojuht.ee.ui

import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.quasavio.taksojuht.ee.App
import com.quasavio.taksojuht.ee.AppComponent
import com.quasavio.taksojuht.ee.Backend
import com.quasavio.taksojuht.ee.R
import com.quasavio.taksojuht.ee.TestApp
import com.quasavio.taksojuht.ee.notifications.ForusFirebaseMessagingService
import com.quasavio.taksojuht.ee.shared.domain.service.CustomerSupportService
import com.quasavio.taksojuht.ee.shared.feature.account.domain.model.DriverStatus
import com.quasavio.taksojuht.ee.shared.feature.core.domain.repository.CoreRepository
import com.quasavio.taksojuht.ee.support.CustomerSupportServiceImpl
import com.quasavio.taksojuht.ee.ui.util.BanCountDownView
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.Instant

/**
 * The launcher's login screen and the driver's main screen, used as a driver would, against the
 * backend stand-in: one test per job of the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // Reads Backend.url once before the class's tests, only for the side effect of that
            // first access; the value is dropped.
            Backend.url
        }
    }

    /**
     * Every launched controller is kept so close can destroy all of them, not just the last.
     */
    private val controllers = mutableListOf<ActivityController<MainActivity>>()
    /**
     * Always the most recently launched activity.
     */
    private val activity get() = controllers.last().get()

    @Before
    fun reset() {
        Backend.reset()
    }

    /**
     * Pause, stop and destroy each controller, in lifecycle order.
     */
    @After
    fun close() = controllers.forEach { it.pause().stop().destroy() }

    private fun launch() {
        // setup takes the activity through create, start, resume and visible.
        controllers += Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun until(what: String, condition: () -> Boolean) {
        // Fifteen seconds, in nanoseconds.
        val deadline = System.nanoTime() + 15_000_000_000
        while (!condition()) {
            check(System.nanoTime() < deadline) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Moves the paused looper clock forward so that timed work comes due, such as the 61 s waits
     * below.
     */
    private fun later(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Null when the current layout has no such view.
     */
    private fun <T : View> view(id: Int): T? = activity.findViewById(id)

    private fun text(id: Int) = view<TextView>(id)?.text?.toString()

    /**
     * performClick returns false when no click listener ran, so a view that does not react fails
     * the test.
     */
    private fun click(id: Int) = assertTrue(view<View>(id)!!.performClick())

    /**
     * False both when the view is missing and when it or an ancestor is not visible.
     */
    private fun shown(id: Int) = view<View>(id)?.isShown == true

    private fun server() = JSONObject(Backend.get("/_control/state"))

    private fun core() = server().getJSONObject("core").getJSONObject("101")

    private fun loginAs(username: String, password: String) {
        view<EditText>(R.id.et_username)!!.setText(username)
        view<EditText>(R.id.et_password)!!.setText(password)
        click(R.id.btn_login)
    }

    private fun loggedIn() {
        launch()
        loginAs("driver1", "secret1")
        until("the main screen") { text(R.id.carNumberTextView) == "123ABC" }
    }

    private fun refusal(): String {
        // Waits for any toast, then clears toasts so the next refusal waits for a new one.
        until("a refusal") { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast().also { ShadowToast.reset() }
    }

    /**
     * Every view under root, depth first, with root itself first.
     */
    private fun views(root: View = activity.window.decorView): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    private fun images(root: View) = views(root).filterIsInstance<ImageView>()

    @Test
    fun loginScreenOpensTheMainScreenAndComesBackAfterLogout() {
        launch()
        assertTrue(shown(R.id.et_username))
        loginAs("driver1", "wrong")
        assertEquals(activity.getString(R.string.invalid_username_password), refusal())
        loginAs("", "")
        assertEquals("Invalid username or password", refusal())
        // The last /api/login body in the request log shows that empty credentials were still
        // sent.
        val sent = server().getJSONArray("requestLog").let { log -> (0 until log.length()).map { log.getJSONObject(it) } }
            .last { it.getString("path") == "/api/login" }.getJSONObject("body")
        assertEquals("" to "", sent.getString("username") to sent.getString("password"))

        loginAs("driver1", "secret1")
        until("the main screen") { shown(R.id.driverNameTextView) }
        val support = AppComponent.koin.get<CustomerSupportService>() as CustomerSupportServiceImpl
        val token = runBlocking { ForusFirebaseMessagingService.getFcmToken() }
        // After login the backend holds driver 101's FCM token, and the support service has user
        // id "101".
        until("the push token and the support user") { server().getJSONObject("pushTokens").optJSONObject("101")?.optString("token") == token && support.userId == "101" }
        // A second launch with the stored session skips the login screen.
        launch()
        assertTrue("a stored session opens the main screen", shown(R.id.driverNameTextView))

        click(R.id.iv_toggle_menu)
        click(R.id.tv_menu_logout)
        until("the login screen") { shown(R.id.et_username) }
        // After logout a new launch shows the login screen again.
        launch()
        assertTrue(shown(R.id.et_username))
    }

    @Test
    fun openOrdersComeBackAtSignIn() {
        // Creates a running order before login, so it is among the open orders at sign-in.
        Backend.post("/_control/orders", """{"driverId":101,"state":"running","stateId":2}""")
        launch()
        loginAs("driver1", "secret1")
        until("the running order's task view") { text(R.id.tv_address) == "Narva mnt 1" }
        // The id of the created onboard order is read from the reply to check its taximeter.
        val onboard = JSONObject(Backend.post("/_control/orders", """{"driverId":101,"state":"onboard","stateId":3}""")).getLong("id")
        launch()
        // The onboard order shows its finish button and a started taximeter.
        until("the onboard order with its meter") { shown(R.id.btn_finish) && App.taximeterComponent().isTaximeterStarted(onboard) }

        // When active trips fail to load, the error text is toasted and the main screen still
        // opens.
        Backend.post("/_control/fail", """{"method":"GET","path":"/api/v3/trips/active","status":500}""")
        launch()
        assertEquals("Injected failure 500", refusal())
        assertTrue(shown(R.id.driverNameTextView))
    }

    @Test
    fun aDispatcherNoticeShowsFromSignInAndItsOkIsRecorded() {
        loggedIn()
        // The notice arrives as a socket event after login.
        Backend.post("/_control/emit", """{"event":"incoming_notice","data":{"id":77,"task_id":null,"source":"dispatcher","message":"Road works"}}""")
        until("the notice") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() == "Road works" }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Pressing OK reports notice 77 to the backend.
        until("the notice recorded") { server().getJSONArray("noticesReceived").optJSONObject(0)?.getInt("noticeId") == 77 }
    }

    @Test
    fun mainScreenShowsTheDriverTheCarTheVersionAndUnreadMessages() {
        loggedIn()
        until("the profile") { text(R.id.tv_driver_name) == "Test Driver One" }
        assertEquals("Test Driver One", text(R.id.driverNameTextView))
        assertEquals("driver1", text(R.id.tv_driver_username))
        // The version label carries a "v." prefix.
        assertEquals("v.2.51.1", text(R.id.tv_app_version))
        until("the unread count") { text(R.id.tv_chat_unread_count) == "1" }

        // A new message followed by showMainView refreshes the unread count from 1 to 2.
        Backend.post("/_control/messages", """{"text":"Airport queue is long"}""")
        App.uiComponent().showMainView()
        until("the new unread count") { text(R.id.tv_chat_unread_count) == "2" }
    }

    @Test
    fun stateButtonTariffRatioAndLastReceipt() {
        loggedIn()
        assertFalse(view<View>(R.id.btnChangeState)!!.isSelected)
        // Tapping the state button sends free and then shows the button as selected.
        click(R.id.btnChangeState)
        until("free on the server") { server().getJSONObject("statuses").getString("101") == "free" }
        assertTrue(view<View>(R.id.btnChangeState)!!.isSelected)

        assertFalse(shown(R.id.btn_print_last_receipt))
        // An order is created and completed through the task component to produce a last receipt.
        val order = JSONObject(Backend.post("/_control/orders", """{"driverId":101,"state":"running","stateId":2}""")).getLong("id")
        App.taskComponent().completeTask(order, false)
        until("the receipt button") { shown(R.id.btn_print_last_receipt) && shown(R.id.tv_print_last_receipt) }
        click(R.id.tv_print_last_receipt)
        // The receipt dialog must contain a bitmap image.
        until("the receipt") { images(ShadowDialog.getLatestDialog().window!!.decorView).any { it.drawable is BitmapDrawable } }
        Backend.post("/_control/tariff-ratio", """{"ratio":1.5}""")
        // A location update plus 61 s of looper time brings the new ratio, shown as "1.5x".
        App.locationComponent().onLocationChanged(Location("gps").apply { latitude = 59.43; longitude = 24.75 })
        later(61)
        until("the ratio") { shown(R.id.cv_tariff_ratio) && text(R.id.tv_tariff_ratio) == "1.5x" }
        // A null ratio hides the card.
        Backend.post("/_control/tariff-ratio", """{"ratio":null}""")
        later(61)
        until("the ratio hidden") { !shown(R.id.cv_tariff_ratio) }
    }

    @Test
    fun quickStatsShowTheCountsAndFollowNewStats() {
        val now = Instant.now().toString()
        // Two paid orders and one cancelled one, all stamped now.
        for (state in listOf("paid", "paid", "cancelled")) {
            Backend.post("/_control/orders", """{"driverId":101,"state":"$state","paidAt":"$now","cancelledAt":"$now"}""")
        }
        loggedIn()
        until("the stats") { text(R.id.todayAccomplishedTasksTextView) == "2" }
        // Today unfinished 1, month accomplished 2, month unfinished 1.
        assertEquals(listOf("1", "2", "1"), listOf(R.id.todayUnfinishedTasksTextView, R.id.thisMonthAccomplishedTasksTextView,
            R.id.thisMonthUnfinishedTasksTextView).map(::text))

        Backend.post("/_control/orders", """{"driverId":101,"state":"paid","paidAt":"$now"}""")
        // onTaskFinished reloads the stats, so the third paid order shows.
        App.statisticsComponent().onTaskFinished()
        until("the new stats") { text(R.id.thisMonthAccomplishedTasksTextView) == "3" }
    }

    @Test
    fun radiusChangesOnTheServerWithinOneToFifteen() {
        loggedIn()
        assertTrue(shown(R.id.ll_radius))
        // The label shows km while the backend stores metres: 6 on screen is 6000 on the backend.
        assertEquals("5", text(R.id.tv_radius))
        click(R.id.btn_radius_plus)
        until("6 km on the server") { core().getInt("radius") == 6000 }
        assertEquals("6", text(R.id.tv_radius))
        // Steps down to 1 km, each step waiting for both the backend and the label.
        for (km in 5 downTo 1) {
            click(R.id.btn_radius_minus)
            until("$km km on the server") { core().getInt("radius") == km * 1000 && text(R.id.tv_radius) == "$km" }
        }
        // A tap below 1 km changes nothing, on screen or on the backend.
        click(R.id.btn_radius_minus)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1", text(R.id.tv_radius))
        assertEquals(1000, core().getInt("radius"))
    }

    @Test
    fun menuFollowsTheSettingsAndItsItemsAct() {
        // These flags make the calendar, discounts, street-trip and pit-ride items available.
        Backend.post("/_control/app-settings", """{"CALENDAR_BOOKING_ALLOWED":true,"APP_PARTNERS_DISCOUNTS_FEATURE_ENABLED":true,
            "APP_STREET_TRIP_ALLOWED":true,"APP_PIT_RIDES_ALLOWED":true}""")
        // A new scheduled order feeds the bookings badge.
        Backend.post("/_control/orders", """{"driverId":101,"state":"new","scheduledAt":"2030-01-01T10:00:00Z"}""")
        loggedIn()
        click(R.id.iv_toggle_menu)
        until("the dispatchers item") { shown(R.id.rl_tasks_from_other_dispatchers) }
        // The switch starts on; clicking it sets dispatcherExclude on the backend.
        assertTrue(view<SwitchCompat>(R.id.sc_tasks_from_other_dispatchers)!!.isChecked)
        click(R.id.sc_tasks_from_other_dispatchers)
        until("excluded on the server") { core().getBoolean("dispatcherExclude") }
        until("the settings' items") { shown(R.id.ll_menu_start_taximeter) && shown(R.id.ll_menu_start_pit_ride) }
        assertTrue(shown(R.id.tv_menu_partners_discounts))
        until("the bookings badge") { shown(R.id.tabScheduledTrips) && text(R.id.v_scheduled_trips_badge) == "1" }

        // Starting the taximeter from the menu opens a street order.
        click(R.id.ll_menu_start_taximeter)
        until("the street order's task view") { shown(R.id.ll_content_view) }
        val orders = server().getJSONObject("orders")
        // The backend must hold an onboard order with sourceId 2.
        assertTrue(orders.keys().asSequence().map(orders::getJSONObject).any { it.optInt("sourceId") == 2 && it.getString("state") == "onboard" })
    }

    @Test
    fun updatePromptsFollowTheSettingsButNotDuringAnOrder() {
        // Update required plus street trips allowed; the first prompt shown is the flexible one.
        Backend.post("/_control/app-settings", """{"APP_UPDATE_REQUIRED":true,"APP_STREET_TRIP_ALLOWED":true}""")
        val updates = (RuntimeEnvironment.getApplication() as TestApp).appUpdates
        loggedIn()
        until("the flexible prompt") { updates.isConfirmationDialogVisible }
        assertFalse(updates.isImmediateFlowVisible)

        click(R.id.iv_toggle_menu)
        click(R.id.ll_menu_start_taximeter)
        until("the street order") { App.taskComponent().hasTask() }
        // Rejecting the flexible prompt closes it before usage is forbidden.
        updates.userRejectsUpdate()
        Backend.post("/_control/app-settings", """{"APP_USAGE_FORBIDDEN":true}""")
        App.uiComponent().showMainView()
        until("the settings") { AppComponent.getAppSettings().appUsageForbidden }
        later(1)
        // With an order open, neither prompt shows even though usage is forbidden.
        assertFalse("no prompt while an order is open", updates.isImmediateFlowVisible || updates.isConfirmationDialogVisible)

        App.taskComponent().completeTask(App.taskComponent().taskId(), false)
        until("the order done") { !App.taskComponent().hasTask() }
        App.uiComponent().showMainView()
        // Once the order is complete, the blocking update flow appears.
        until("the blocking prompt") { updates.isImmediateFlowVisible }
    }

    @Test
    fun banCountdownAndStateTimeTickEachSecond() {
        loggedIn()
        // A ban ending 125 s from now, as an ISO instant.
        val until = Instant.ofEpochMilli(System.currentTimeMillis() + 125_000).toString()
        AppComponent.koin.get<CoreRepository>().syncDriverStatus(DriverStatus.Busy(until))
        later(1)
        val ban = views().filterIsInstance<BanCountDownView>().single()
        val state = view<TextView>(R.id.timerTextView)!!
        val before = ban.text.toString() to state.text.toString()
        // 125 s is 02:05; time passes before the check, so 02:03 to 02:05 is accepted.
        assertTrue(before.first, Regex("BAN 02:0[3-5]").matches(before.first))
        // A real second passes, then the looper moves one more, so both texts must have ticked.
        Thread.sleep(1000)
        later(1)
        assertNotEquals(before.first, ban.text.toString())
        assertNotEquals(before.second, state.text.toString())
    }
}
