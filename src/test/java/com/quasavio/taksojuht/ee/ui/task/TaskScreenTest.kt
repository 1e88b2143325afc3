package com.quasavio.taksojuht.ee.ui.task

import android.location.Location
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.maps.model.LatLng
import com.quasavio.taksojuht.ee.App
import com.quasavio.taksojuht.ee.AppComponent.koin
import com.quasavio.taksojuht.ee.Backend
import com.quasavio.taksojuht.ee.R
import com.quasavio.taksojuht.ee.shared.feature.core.di.CoreDI
import com.quasavio.taksojuht.ee.ui.MainActivity
import com.quasavio.taksojuht.ee.ui.task.map.MapStandInView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * The order screen and its payment step as the driver uses them: the launcher's login, an offer
 * pushed by the backend stand-in's dispatcher side, then taps and typing on the task view.
 */
@RunWith(RobolectricTestRunner::class)
class TaskScreenTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            Backend.url
        }
    }

    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        Backend.reset()
    }

    /** The screens go with the activity, so that no presenter outlives its test. */
    @After
    fun close() {
        // controller is lateinit and is set only by startApp, so this teardown needs every test to
        // have called it.
        controller.pause().stop().destroy()
    }

    /**
     * idleFor advances the main looper's clock by ms and runs the tasks due in that span, so
     * delayed posts fire without real waiting.
     */
    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The network answers on other threads and post to the main looper. */
    private fun waitFor(cond: () -> Boolean) {
        // Polls at most 300 rounds of 100 ms looper time plus 20 ms real sleep, about 30 s of
        // looper time and 6 s of real time, before the final check fails with "condition not
        // reached".
        repeat(300) {
            if (cond()) return
            idle()
            Thread.sleep(20)
        }
        assertTrue("condition not reached", cond())
    }

    /**
     * Gives null when the id is not in the current layout; callers use that to tell which screen
     * shows, such as main_frame after login or btn_in_place once an order runs.
     */
    private fun <T : View> view(id: Int): T? = activity.findViewById(id)

    private fun text(id: Int) = view<TextView>(id)!!.text.toString()

    private fun click(id: Int) = assertTrue(view<View>(id)!!.performClick())

    private fun order(id: Long) = JSONObject(Backend.get("/_control/state")).getJSONObject("orders").getJSONObject(id.toString())

    private fun settings(json: String) = Backend.post("/_control/app-settings", json)

    /** Logs in through the login screen and waits for the main screen. */
    private fun startApp() {
        // setup takes the activity through create, start and resume, so the login screen is ready
        // for typing.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        view<EditText>(R.id.et_username)!!.setText("driver1")
        view<EditText>(R.id.et_password)!!.setText("secret1")
        click(R.id.btn_login)
        waitFor { view<View>(R.id.main_frame) != null }
        // The first fix, 59.45, 24.70, is what the map test later expects as the own-location dot
        // when the task view opens.
        locate(59.45, 24.70)
    }

    private fun locate(lat: Double, lng: Double) = App.locationComponent().onLocationChanged(
        Location("gps").apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() })

    /** The dispatcher creates an order and pushes its offer to the driver; the task view opens. */
    private fun offer(fields: String = ""): Long {
        // fields is spliced inside braces as raw JSON members, so "tariffRatio":1.5 gives
        // {"tariffRatio":1.5} and an empty string gives {}; the returned order carries the client
        // and pickup that the event copies.
        val order = JSONObject(Backend.post("/_control/orders", "{$fields}"))
        val id = order.getLong("id")
        // opt returns null when the order has no tariffRatio, and the template writes that as JSON
        // null.
        Backend.post("/_control/emit", """{"event":"new_task","data":{"id":$id,"source":"dispatcher","state":"asking",
            "minutes":5,"client":${order.getJSONObject("client")},
            "tariff_ratio":${order.opt("tariffRatio")},"pickup":${order.getJSONObject("pickup")}}}""")
        // btn_time_chosen exists only in the offer layout, so its appearance marks the task view
        // as open.
        waitFor { view<View>(R.id.btn_time_chosen) != null }
        return id
    }

    private fun map() = view<ViewGroup>(R.id.fl_map_container)!!.getChildAt(0) as MapStandInView

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Null when there is no dialog, it is no AlertDialog or it has no message view, so a waitFor
     * comparison just stays false.
     */
    private fun dialogText() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun accept(fields: String = ""): Long {
        val id = offer(fields)
        // Accepting with the offered time makes the order running, whose layout has btn_in_place.
        click(R.id.btn_time_chosen)
        waitFor { view<View>(R.id.btn_in_place) != null }
        return id
    }

    @Test
    fun anOfferShowsTheOrderAcceptMakesItRunningAndRejectClosesIt() {
        startApp()
        val rejected = offer()
        // Rejecting leaves the task view, so main_frame reappearing marks the way back.
        click(R.id.btn_reject)
        waitFor { view<View>(R.id.main_frame) != null }
        assertEquals("rejected", order(rejected).getString("state"))

        val id = offer(""""tariffRatio":1.5""")
        assertEquals("Narva mnt 1", text(R.id.tv_address))
        assertEquals("1.5x", text(R.id.tv_price_info))
        assertEquals("Test Client", text(R.id.tv_client_info))
        waitFor { map().polyline.isNotEmpty() }
        assertEquals("4.5 km", text(R.id.tv_distance))
        // One tap raises the offered 5 minutes to 6, the value the server stores on acceptance.
        click(R.id.btn_increase_minutes)
        click(R.id.btn_time_chosen)
        waitFor { view<View>(R.id.btn_in_place) != null }
        assertEquals("running", order(id).getString("state"))
        assertEquals(6, order(id).getInt("minutes"))
    }

    @Test
    fun runningCountsDownHandsOnCallAndSmsGoesInPlaceByItselfAndCancelsWithAReason() {
        startApp()
        val id = accept()
        val time = text(R.id.tv_timer)
        // Both a real second and a second of looper time pass, so the timer text changes whether
        // it follows the clock or posted ticks.
        Thread.sleep(1000)
        idle(1000)
        assertTrue(time != text(R.id.tv_timer))

        click(R.id.btn_call_client)
        assertEquals("tel:+37255500000", shadowOf(activity).nextStartedActivity.dataString)
        click(R.id.btn_sms_client)
        val sms = shadowOf(activity).nextStartedActivity
        assertEquals("smsto:+37255500000", sms.dataString)
        assertEquals("Your taxi Toyota Prius 123ABC is waiting for you. Driver: Test Driver One", sms.getStringExtra("sms_body"))

        // Three identical fixes at the pickup point, the same one as in the navigation URI below,
        // come before the status check; idle(15000) then runs out the 15 s countdown.
        repeat(3) { locate(59.437, 24.7536) }
        assertEquals("In place automatically in 15 s", text(R.id.tv_status))
        idle(15000)
        waitFor { view<View>(R.id.btn_go)!!.isShown }
        assertEquals("in_place", order(id).getString("state"))

        click(R.id.btn_cancel)
        // Position 1 picks the second reason of the list, which the server records as
        // cancelReasonId 2.
        dialog().listView.performItemClick(null, 1, 1)
        waitFor { view<View>(R.id.main_frame) != null }
        assertEquals("cancelled", order(id).getString("state"))
        assertEquals(2, order(id).getInt("cancelReasonId"))
    }

    /** Accepts an offer, arrives and starts the trip. */
    private fun board(fields: String = ""): Long {
        val id = accept(fields)
        click(R.id.btn_in_place)
        waitFor { view<View>(R.id.btn_go)!!.isShown }
        click(R.id.btn_go)
        waitFor { view<View>(R.id.btn_finish) != null }
        return id
    }

    private fun shown(id: Int) = view<View>(id)?.visibility == View.VISIBLE

    @Test
    fun onboardTheMeterRunsAndPausesWaitingTimeOutlivesARestartAndAStopIsVisited() {
        // The settings are posted before startApp, so they are on the server before login.
        settings("""{"TAXIMETER_PAUSE_ALLOWED":true}""")
        startApp()
        val id = board(""""allowWaitTimeButton":true,"waypoints":[{"address":"Stop A","lat":59.44,"lng":24.76}]""")
        assertEquals("onboard", order(id).getString("state"))
        waitFor { text(R.id.tv_taximeter).isNotEmpty() }
        val value = text(R.id.tv_taximeter)
        // A minute of looper time passes; the test only needs the meter text to change.
        idle(60000)
        waitFor { text(R.id.tv_taximeter) != value }

        click(R.id.btn_pause_taximeter)
        assertTrue(shown(R.id.btn_resume_taximeter) && !shown(R.id.btn_pause_taximeter))
        click(R.id.btn_resume_taximeter)
        assertTrue(shown(R.id.btn_pause_taximeter))

        click(R.id.tv_waiting)
        assertTrue(text(R.id.tv_waiting).startsWith("Waiting 00:0"))
        // recreate builds a new activity, so activity is fetched again; the old one's views are
        // gone.
        controller.recreate()
        activity = controller.get()
        App.uiComponent().showTaskView() // the host reopens the order screen
        assertTrue(text(R.id.tv_waiting).startsWith("Waiting 00:0"))

        // Tapping the first stop and confirming marks it visited on the server; the pushed
        // visited_point event then leads the row to gain the check-mark prefix.
        view<ViewGroup>(R.id.waypoints)!!.getChildAt(0).performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { order(id).getJSONArray("waypoints").getJSONObject(0).optBoolean("visited") }
        Backend.post("/_control/emit", """{"event":"visited_point","data":{"waypoint_id":2}}""")
        waitFor { (view<ViewGroup>(R.id.waypoints)!!.getChildAt(0) as TextView).text.startsWith("✓") }
    }

    @Test
    fun aRepeatedAttachKeepsOneSettingsObserverThatDetachCancels() {
        startApp()
        offer()
        // A settings observer launched in the app scope shows up as an active child of its Job, so
        // comparing the counts before and after reveals a leak.
        val appScope = koin.get<CoroutineScope>(CoreDI.appScopeQualifier).coroutineContext[Job]!!
        val active = appScope.children.count { it.isActive }
        // Each call on the proxy returns null, letting the presenter run with no real screen.
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TaskContract.View::class.java)) { _, _, _ -> null }
        val presenter = TaskPresenter(view as TaskContract.View)
        // single throws unless exactly one task exists; the offer above made it.
        presenter.setArguments(App.taskComponent().tasks().single())
        presenter.onAttach()
        presenter.onAttach()
        presenter.onDetach()
        assertEquals(active, appScope.children.count { it.isActive })
    }

    @Test
    fun finishOpensPaymentWhereTheExternalPriceIsTypedAndAChosenMethodPays() {
        settings("""{"TAXIMETER_REQUEST_ROUTE_CORRECTION_ON_PAYMENT_SCREEN":true,"TAXIMETER_EDIT_VALUE_DISPATCHER_ORDER":true}""")
        startApp()
        val id = board(""""useExternalTaximeter":true,"paymentMethodId":4""")
        click(R.id.btn_finish)
        waitFor { shown(R.id.price_input_step) }
        "1235".forEach { view<EditText>(R.id.et_price)!!.append(it.toString()) }
        assertEquals("12.35", text(R.id.et_price))
        // The server cannot price it: the meter's own value is offered instead.
        val external = "/api/v3/tasks/$id/taximeter/price/external/12.35"
        Backend.post("/_control/fail", """{"method":"GET","path":"$external","status":500,"count":3}""")
        click(R.id.btn_pm_confirm)
        waitFor { shown(R.id.pay_methods_step) }
        // Back, sent as a down and up pair, returns from the methods step to the price input.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        assertTrue(shown(R.id.price_input_step))
        click(R.id.btn_pm_confirm)
        waitFor { text(R.id.tv_price).startsWith("12.35") }

        val methods = view<ViewGroup>(R.id.ll_default_payment_methods)!!
        assertEquals(3, methods.childCount) // cash, card terminal and the other methods row
        methods.getChildAt(2).performClick()
        assertTrue(shown(R.id.ll_additional_payment_methods) && !shown(R.id.ll_default_payment_methods))
        click(R.id.btnBack)
        assertTrue(shown(R.id.ll_default_payment_methods))
        // One tap lowers the price by 0.10: 12.35 becomes 12.25.
        click(R.id.btnDecreasePrice)
        assertTrue(text(R.id.tv_price).startsWith("12.25"))

        methods.getChildAt(0).performClick()
        // A failed complete shows "Payment failed"; the dialog is dismissed and a second confirm
        // succeeds.
        Backend.post("/_control/fail", """{"method":"POST","path":"/api/v2/tasks/$id/complete","status":500}""")
        click(R.id.btn_pm_confirm)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Payment failed", dialogText())
        dialog().dismiss()
        click(R.id.btn_pm_confirm)
        waitFor { dialogText() == "Payment succeeded" }
        assertEquals("paid", order(id).getString("state"))
        assertEquals(12.25, order(id).getJSONObject("payment").getDouble("price"), 0.001)
        assertEquals(1, order(id).getJSONObject("payment").getInt("method_id"))
        // Confirming the success dialog leaves the order screen for main_frame.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(view<View>(R.id.main_frame) != null)
    }

    @Test
    fun aMethodNeedingTheClientsPinRefusesAShortOneAndAnEditThatTheSettingsForbid() {
        startApp()
        val id = board(""""paymentMethodId":4""")
        click(R.id.btn_finish)
        waitFor { shown(R.id.pay_methods_step) }
        // This test sets no settings, so the price may not be edited and both buttons stay
        // INVISIBLE.
        assertEquals(View.INVISIBLE, view<View>(R.id.btnIncreasePrice)!!.visibility)
        assertEquals(View.INVISIBLE, view<View>(R.id.btnDecreasePrice)!!.visibility)

        // Other methods row, then the first additional method, whose confirm dialog leads to the
        // PIN dialog.
        view<ViewGroup>(R.id.ll_default_payment_methods)!!.getChildAt(2).performClick()
        view<ViewGroup>(R.id.ll_additional_payment_methods)!!.getChildAt(0).performClick()
        click(R.id.btn_pm_confirm)
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.et_password) != null }
        val pinDialog = ShadowDialog.getLatestDialog()!!
        val pin = pinDialog.findViewById<EditText>(R.id.et_password)!!
        // A two-digit PIN is refused: the dialog stays open and the server gets no
        // paymentVerified.
        pin.setText("12")
        pinDialog.findViewById<View>(R.id.btn_ok)!!.performClick()
        idle(300)
        assertTrue(pinDialog.isShowing)
        assertFalse(order(id).has("paymentVerified"))
        pin.setText("1234")
        pinDialog.findViewById<View>(R.id.btn_ok)!!.performClick()
        waitFor { dialogText() == "Payment succeeded" }
        assertTrue(order(id).getBoolean("paymentVerified"))
        assertEquals(3, order(id).getJSONObject("payment").getInt("method_id"))
    }

    @Test
    fun theMapFollowsTheDriverAndTheClientAndNavigationGoesToTheNavigationApp() {
        settings("""{"INAPPNAVIGATION_ENABLED":true}""")
        startApp()
        val id = offer()
        val map = map()
        // map is kept from before, while map() looks the view up anew; the check at the end uses
        // the kept one.
        assertEquals("the last fix at once", LatLng(59.45, 24.70), map.myLocation)
        locate(59.44, 24.75)
        assertEquals(LatLng(59.44, 24.75), map().driverPosition)
        assertEquals(LatLng(59.44, 24.75), map.myLocation)
        click(R.id.btn_time_chosen)
        waitFor { view<View>(R.id.btn_in_place) != null }
        // Accepting with in-app navigation enabled starts the navigation app with the pickup
        // point.
        assertEquals("google.navigation:q=59.437,24.7536", shadowOf(activity).nextStartedActivity.dataString)
        Backend.post("/_control/emit", """{"event":"client_changed","data":{"task_id":$id,"location":{"lat":59.438,"lng":24.75}}}""")
        waitFor { map().clientPosition == LatLng(59.438, 24.75) }
        App.uiComponent().showMainView()
        locate(59.43, 24.74)
        // showMainView detaches the map, which deactivates its location source, so the later fix
        // never reaches it.
        assertEquals("no events once the task view is gone", LatLng(59.44, 24.75), map.myLocation)
    }
}
