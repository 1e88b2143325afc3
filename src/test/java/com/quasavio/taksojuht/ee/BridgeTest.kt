/*
 * Each test sets up orders through the backend's /_control endpoints, calls an app helper that
 * reports through a callback, and uses await to idle the main looper until the callback fires.
 * Before every test the backend is reset and driver1 logs in, so each test starts from a fresh
 * server state with a session. apiModuleMapsEveryOutcome also rebuilds AppComponent against a
 * closed port and then puts api.url back.
 */
package com.quasavio.taksojuht.ee

import android.graphics.Bitmap
import android.os.Looper
import com.quasavio.taksojuht.ee.AppComponent.koin
import com.quasavio.taksojuht.ee.api.ApiResponse
import com.quasavio.taksojuht.ee.api.models.GeoRouteResponse
import com.quasavio.taksojuht.ee.api.models.PaymentMethodsList
import com.quasavio.taksojuht.ee.api.models.TariffRatioResponse
import com.quasavio.taksojuht.ee.ui.UiComponentImpl
import com.quasavio.taksojuht.ee.models.LatLong
import com.quasavio.taksojuht.ee.shared.domain.errors.RemoteApiError
import com.quasavio.taksojuht.ee.shared.domain.repository.TokenRepository
import com.quasavio.taksojuht.ee.shared.domain.service.CustomerSupportService
import com.quasavio.taksojuht.ee.shared.feature.trip.data.api.TripRouteDTO
import com.quasavio.taksojuht.ee.shared.feature.trip.data.api.dto.ActiveTripDTO
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.AppSettings
import com.quasavio.taksojuht.ee.shared.feature.core.domain.repository.CoreRepository
import com.quasavio.taksojuht.ee.shared.network.model.InPlaceResponseDTO
import com.quasavio.taksojuht.ee.shared.presentation.AppViewModel
import com.quasavio.taksojuht.ee.support.CustomerSupportServiceImpl
import com.quasavio.taksojuht.ee.util.*
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket

/**
 * The Java bridge (util/CoroutineUtils.kt) and ApiModule as the app wires them, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            Backend.url
        }
    }

    @Before
    fun login() {
        Backend.reset()
        // A successful login reports id 101 and no error; pairing both callback arguments lets one
        // assert cover them.
        assertEquals(101L to null, await<Pair<Long?, String?>> { done -> login("driver1", "secret1") { id, error -> done(id to error) } })
    }

    /** Runs the main looper until the callback has been called, and returns its value. */
    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        // A list rather than a nullable variable, so a callback that delivers null still counts as
        // called.
        val results = mutableListOf<T>()
        start { results += it }
        val deadline = System.currentTimeMillis() + 15_000
        while (results.isEmpty()) {
            check(System.currentTimeMillis() < deadline) { "no callback" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return results[0]
    }

    /**
     * Takes the last "id":N match in the control reply; a reply with no match makes last() throw.
     */
    private fun order(json: String = "{}"): Long = Regex("\"id\":(\\d+)").findAll(Backend.post("/_control/orders", json)).last().groupValues[1].toLong()

    /**
     * Creates an order for driver 101 in the given state. stateId comes from the map, so running
     * gives 2, onboard 3 and paid 5, and any other state writes null. extra is spliced in before
     * the closing brace, so it must begin with a comma.
     */
    private fun mine(state: String, extra: String = "") =
        order("""{"driverId":101,"state":"$state","stateId":${mapOf("running" to 2, "onboard" to 3, "paid" to 5)[state]}$extra}""")

    @Test
    fun apiModuleMapsEveryOutcome() {
        // An order with no fields given, used by the accept, methods, conflict and complete calls.
        val id = order()
        // 2xx: the session cookie goes along, the query keeps its order, and the adapter decodes the polyline.
        val route = await<ApiResponse<GeoRouteResponse>> { App.api().fetchGeoRoute(LatLong(59.43, 24.75), LatLong(59.44, 24.76), it) }
        assertEquals(200, route.code)
        assertEquals(3, route.body.points.size)
        assertEquals(59.44, route.body.points[2].latitude, 1e-5)
        assertTrue(Backend.get("/_control/state").contains(
            "start_latitude=59.43&start_longitude=24.75&finish_latitude=59.44&finish_longitude=24.76&geometry_format=encodedpolyline"))
        val accepted = await<ApiResponse<Any>> { App.api().acceptTask(id, 7, it) }
        assertTrue(accepted.isSuccessful)
        val methods = await<ApiResponse<PaymentMethodsList>> { App.api().fetchTaskPaymentMethods(id, it) }
        assertEquals(listOf("CASH", "CARD_TERMINAL", "EVERYPAY"), methods.body.map { it.flag })
        // Non-2xx with an error body: its status and message.
        val conflict = await<ApiResponse<Any>> { App.api().acceptTask(id, 7, it) }
        assertTrue(conflict.isConflict)
        assertEquals("Order $id is running", conflict.error.message)
        // A server error arrives as RemoteApiError: its status code and message.
        Backend.post("/_control/fail", """{"method":"POST","path":"/api/v2/tasks/$id/complete","status":503}""")
        val failed = await<ApiResponse<Any>> { App.api().completeTask(id, it) }
        assertEquals(503, failed.code)
        assertEquals("Injected failure 503", failed.error.message)
        // A network failure: a server that is not there.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("api.url", "http://127.0.0.1:$closedPort")
        try {
            // Rebuilding the components after the property change points App.api() at the closed
            // port.
            AppComponent.init(RuntimeEnvironment.getApplication())
            val offline = await<ApiResponse<TariffRatioResponse>> { App.api().fetchTariffRatio(LatLong(59.43, 24.75), it) }
            // Without an HTTP reply there is no status, so the code is 0 and isIOException is set.
            assertEquals(0, offline.code)
            assertTrue(offline.isIOException)
        } finally {
            // Restores the address even when an assert fails, so later setup reads the real server
            // again.
            System.setProperty("api.url", Backend.url)
        }
    }

    @Test
    fun loginFailsAndLogoutEndsTheSession() {
        // A wrong password gives no id and the server's message.
        assertEquals(null to "Invalid username or password",
            await<Pair<Long?, String?>> { done -> login("driver1", "wrong") { id, error -> done(id to error) } })
        loginSupportUser("101", "driver1", "Test Driver One")
        val support = koin.get<CustomerSupportService>() as CustomerSupportServiceImpl
        // Installs a UI component whose finish() completes the await, then logs out; await returns
        // only once logout reaches finish().
        await<Unit> { done -> App.sUiComponent = object : UiComponentImpl(App.get(), (App.get() as TestApp).appUpdates) { override fun finish() = done(Unit) }; logout() }
        // Logout must have cleared the support user, the stored token and the logged-in flag.
        assertNull(support.userId)
        assertNull(koin.get<TokenRepository>().token())
        assertFalse(koin.get<AppViewModel>().stateFlow.value.isLoggedIn)
    }

    @Test
    fun observersAndCategories() {
        // Registers the observer before launching the refresh; await ends at the first settings
        // delivered.
        await<AppSettings> { done ->
            observeAppSettings { done(it) }
            AppComponent.scope.launch { koin.get<CoreRepository>().refreshAppSettings() }
        }
        // A running order for driver 101, scheduled far ahead.
        mine("running", ""","scheduledAt":"2030-01-01T10:00:00Z"""")
        val model = AppComponent.scheduledTripsWidgetViewModel
        // Skips counts of zero delivered before the backend answers; the first positive count must
        // be 1.
        assertEquals(1, await<Int> { done -> observeScheduledTripsAssignedCount(model) { if (it > 0) done(it) } })
        // Waits for the category refresh to finish before the title lookups below.
        await<Any> { done -> AppComponent.scope.launch { done(koin.get<CoreRepository>().refreshCategories()) } }
        assertEquals("Comfort", getAppCategoryTitle(12))
        assertNull(getAppCategoryTitle(99))
    }

    @Test
    fun tripCalls() {
        val first = mine("running")
        val second = mine("onboard")
        // error() throws IllegalStateException, so a failure callback ends the test with its
        // message rather than with the await timeout.
        val one = await<Pair<ActiveTripDTO, TripRouteDTO?>> { done -> getActiveTripWithRoute(first, true, { done(it) }, { error("failed: $it") }) }
        assertEquals(first, activeTripToTask(one.first, one.second).id)
        assertEquals(2, one.second!!.points.size)
        val all = await<List<Pair<ActiveTripDTO, TripRouteDTO?>>> { done -> getActiveTripsWithRoutes({ done(it) }, { error("failed: $it") }) }
        assertEquals(listOf(first, second), activeTripsToTasks(all).map { it.id })
        val routes = await<Map<Long, TripRouteDTO?>> { done -> getTripRoutes(listOf(second, first), { done(it) }, { error("failed: $it") }) }
        // The map keeps the order of the requested ids, second before first.
        assertEquals(listOf(second, first), routes.keys.toList())
        assertEquals("Narva mnt 1, Tallinn", routes[first]!!.points[0].formattedAddress)

        val inPlace = await<InPlaceResponseDTO?> { done -> inPlace(first, 59.437, 24.7536) { result, _ -> done(result) } }
        // The backend recorded the same inPlaceAt value that the reply carried.
        assertTrue(Backend.get("/_control/state").contains("\"inPlaceAt\":\"${inPlace!!.inPlaceAt}\""))

        // Rejecting the onboard order with true gives ok true, no error and finish false.
        assertEquals(listOf(true, null, false), await<List<Any?>> { done -> rejectTrip(second, true) { ok, e, finish -> done(listOf(ok, e, finish)) } })
        val missing = await<List<Any?>> { done -> rejectTrip(9999, false) { ok, e, finish -> done(listOf(ok, e, finish)) } }
        // An unknown id fails with RemoteApiError.ClientOrigin and finish true.
        assertTrue(missing[1] is RemoteApiError.ClientOrigin && missing[2] == true)
    }

    @Test
    fun invoiceImageAndErrors() {
        val paid = mine("paid")
        val image = await<Pair<Bitmap?, String?>> { done -> fetchTripInvoiceImage(paid) { bitmap, error -> done(bitmap to error) } }
        assertEquals(4, image.first!!.width)
        val unpaid = mine("running")
        // A running order has no invoice, and the error text carries the server's message.
        assertTrue(await<String?> { done -> fetchTripInvoiceImage(unpaid) { _, error -> done(error) } }!!.contains("Order $unpaid has no invoice"))

        val error = IllegalStateException("boom")
        // Launches the collector and idles so that it reaches first() before pushError runs.
        val event = await<AppViewModel.AppUiEvent> { done ->
            AppComponent.scope.launch { done(koin.get<AppViewModel>().eventFlow.first()) }
            shadowOf(Looper.getMainLooper()).idle()
            pushError(error)
        }
        // The Error event wraps the same throwable that was pushed.
        assertEquals(error, (event as AppViewModel.AppUiEvent.Error).throwable)
    }
}
