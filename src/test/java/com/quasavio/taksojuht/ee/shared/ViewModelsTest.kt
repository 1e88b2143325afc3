/*
 * Drives the app's view models, taken from the Koin graph, against the Backend server. The backend
 * is reset and told through its /_control endpoints to fail chosen requests. Each test starts from
 * a reset backend and a fresh login, and records AppViewModel's events so that errors pushed
 * app-wide can be read through lastError. Flows are collected on an Unconfined scope, so emitted
 * values land in the recording lists at once. idleUntil pumps Robolectric's main looper until the
 * view model's state reaches the point under test, and the scope is cancelled after each test.
 */
package com.quasavio.taksojuht.ee.shared

import android.os.Looper
import com.quasavio.taksojuht.ee.AppComponent
import com.quasavio.taksojuht.ee.Backend
import com.quasavio.taksojuht.ee.shared.domain.errors.RemoteApiError
import com.quasavio.taksojuht.ee.shared.domain.use_case.account.Login
import com.quasavio.taksojuht.ee.shared.domain.use_case.account.Logout
import com.quasavio.taksojuht.ee.shared.domain.use_case.legal.ChangeAgreementStatus
import com.quasavio.taksojuht.ee.shared.domain.use_case.legal.ShouldPresentInitialTokenAgreement
import com.quasavio.taksojuht.ee.shared.domain.use_case.token.GetForusTokensDetails
import com.quasavio.taksojuht.ee.shared.presentation.AppViewModel
import com.quasavio.taksojuht.ee.shared.presentation.AppViewModel.AppUiEvent
import com.quasavio.taksojuht.ee.shared.presentation.main.MainContainerUiEvent
import com.quasavio.taksojuht.ee.shared.presentation.main.MainContainerViewModel
import com.quasavio.taksojuht.ee.shared.presentation.tokens.ForusTokensUiEvent
import com.quasavio.taksojuht.ee.shared.presentation.tokens.ForusTokensViewModel
import com.quasavio.taksojuht.ee.shared.presentation.trip_history.TripHistoryViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewModelsTest {
    companion object {
        /**
         * Reads Backend.url once before the class's tests, only for the side effect of that first
         * access; the value is dropped.
         */
        @BeforeClass @JvmStatic fun backend() { Backend.url }
    }

    /**
     * A getter, so each use reads AppComponent.koin afresh rather than holding one graph in the
     * test instance.
     */
    private val koin get() = AppComponent.koin
    /**
     * Unconfined starts each launched collector on the calling thread up to its first suspension,
     * so record has subscribed by the time it returns.
     */
    private val collectors = CoroutineScope(Dispatchers.Unconfined)
    /**
     * Filled by the recorder started in login; lastError reads its last entry.
     */
    private lateinit var appEvents: MutableList<AppUiEvent>

    /** Every value the flow emits, as it is emitted. */
    private fun <T> record(flow: Flow<T>) = mutableListOf<T>().also { list -> collectors.launch { flow.collect { list += it } } }

    /** Runs the main looper until the condition holds. */
    private fun idleUntil(condition: () -> Boolean) {
        // A ten-second wall-clock limit; past it check throws IllegalStateException with the
        // message "timed out".
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // The short sleep gives background threads time to finish and post their results to
            // the main looper before it is idled again.
            Thread.sleep(5)
            // idle runs only the tasks already due on the paused main looper and does not move its
            // clock, unlike the idleFor used in the other tests.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Makes a matching request to this method and path answer with status 500, which tests read
     * back through lastError.
     */
    private fun failNext(method: String, path: String) =
        Backend.post("/_control/fail", """{"method":"$method","path":"$path","status":500}""")

    /**
     * Each cast throws ClassCastException unless the latest app event is an Error wrapping
     * RemoteApiError.RemoteSystem, so the wrong kind of failure fails the test here rather than at
     * the assertEquals.
     */
    private fun lastError() = ((appEvents.last() as AppUiEvent.Error).throwable as RemoteApiError.RemoteSystem).status.value

    @Before
    fun login() {
        // Reset comes before login, so the session and the data start from the backend's initial
        // state in every test.
        Backend.reset()
        // runBlocking waits for the Login use case to return, so login is complete before any view
        // model is created.
        runBlocking { koin.get<Login>()("driver1", "secret1") }
        // A new list each test, with its recorder started only after login has returned.
        appEvents = record(koin.get<AppViewModel>().eventFlow)
    }

    @After
    fun stop() = collectors.cancel()

    @Test
    fun sessionFollowsStoredToken() {
        val app = koin.get<AppViewModel>()
        // The same view model must see isLoggedIn turn on after the @Before login and off after
        // Logout, without being fetched again.
        idleUntil { app.stateFlow.value.isLoggedIn }
        runBlocking { koin.get<Logout>()() }
        idleUntil { !app.stateFlow.value.isLoggedIn }
    }

    @Test
    fun mainContainerPresentsAgreementAndClosesIt() {
        val vm = koin.get<MainContainerViewModel>()
        // The agreement is presented on its own after creation, with no call on the view model.
        idleUntil { vm.stateFlow.value.presentedTokenAgreement != null }
        val presented = vm.stateFlow.value.presentedTokenAgreement!!
        assertTrue(presented.content.contains("Forus tokens"))
        // The token amount arrives in the state as text, not as a number.
        assertEquals("42", presented.tokens)

        vm.onCloseTokenAgreementClick()
        idleUntil { vm.stateFlow.value.presentedTokenAgreement == null }
        // After closing, the use case reports that the initial agreement need not be shown, so
        // closing is remembered beyond this view model.
        assertFalse(koin.get<ShouldPresentInitialTokenAgreement>()())
    }

    @Test
    fun mainContainerCollectsTokensAndKeepsAgreementOnFailure() {
        val vm = koin.get<MainContainerViewModel>()
        val events = record(vm.eventFlow)
        idleUntil { vm.stateFlow.value.presentedTokenAgreement != null }

        // Only the first accept fails; the second click below goes through.
        failNext("POST", "/api/v2/accept-agreement/2")
        vm.onCollectTokensClick()
        // The failure reaches appEvents, the AppViewModel stream, not the container's own events.
        idleUntil { appEvents.isNotEmpty() }
        assertEquals(500, lastError())
        // A failed accept leaves the agreement on screen and still due, so the driver can try
        // again.
        assertNotNull(vm.stateFlow.value.presentedTokenAgreement)
        assertTrue(koin.get<ShouldPresentInitialTokenAgreement>()())

        vm.onCollectTokensClick()
        idleUntil { events.isNotEmpty() }
        // A successful collect emits exactly one navigation event and clears the agreement.
        assertEquals(listOf(MainContainerUiEvent.NavigateToTokensScreen), events)
        assertEquals(null, vm.stateFlow.value.presentedTokenAgreement)
        assertFalse(koin.get<ShouldPresentInitialTokenAgreement>()())
        // collectingEnabled, read back through the use case, shows the accept reached the backend.
        assertTrue(runBlocking { koin.get<GetForusTokensDetails>()() }.collectingEnabled)
    }

    @Test
    fun tokensLoadPresentAgreementAndCollect() {
        val vm = koin.get<ForusTokensViewModel>()
        val events = record(vm.eventFlow)
        // The test relies on tokens, progress and isCollecting being set by the time the first
        // event, the agreement, arrives.
        idleUntil { events.isNotEmpty() }
        assertEquals("42", vm.stateFlow.value.tokens)
        assertEquals(0.5f, vm.stateFlow.value.progress)
        assertFalse(vm.stateFlow.value.isCollecting)
        assertTrue((events[0] as ForusTokensUiEvent.PresentTokenAgreement).content.contains("Forus tokens"))

        vm.onCollectTokensClick()
        // Collecting emits a dismissal as the second event and turns isCollecting on.
        idleUntil { events.size == 2 }
        assertEquals(ForusTokensUiEvent.DismissTokenAgreement, events[1])
        assertTrue(vm.stateFlow.value.isCollecting)
        assertTrue(runBlocking { koin.get<GetForusTokensDetails>()() }.collectingEnabled)

        vm.onCloseTokenAgreementClick()
        idleUntil { events.size == 3 }
        // Closing emits another dismissal even though one was already sent, so the same event may
        // repeat.
        assertEquals(ForusTokensUiEvent.DismissTokenAgreement, events[2])
    }

    @Test
    fun tokensToggleOffThenOnPresentsAgreementAndIgnoresTapsWhileLoading() {
        // Enabling agreement 2 up front makes the screen load in the collecting state with no
        // agreement presented, which is why the only event at the end comes from toggling back on.
        runBlocking { koin.get<ChangeAgreementStatus>()(ChangeAgreementStatus.Params(2, true)) }
        val vm = koin.get<ForusTokensViewModel>()
        val events = record(vm.eventFlow)
        idleUntil { vm.stateFlow.value.isCollecting }

        vm.toggleCollecting(false)
        idleUntil { !vm.stateFlow.value.isCollecting }
        assertFalse(runBlocking { koin.get<GetForusTokensDetails>()() }.collectingEnabled)

        // A tap made while the toggle's request runs is ignored.
        collectors.launch { vm.loadingFlow.first { it }; vm.onCollectTokensClick() }
        // Turning collecting back on does not enable it: it presents the agreement and leaves
        // isCollecting false.
        vm.toggleCollecting(true)
        // Waits for the state's version to reach 1 and for loading to end, so the ignored tap has
        // had its chance to act before the checks.
        idleUntil { vm.stateFlow.value.version == 1 && !vm.loadingFlow.value }
        assertFalse(vm.stateFlow.value.isCollecting)
        assertEquals(1, events.size)
        assertTrue(events[0] is ForusTokensUiEvent.PresentTokenAgreement)
        // The backend still reports collecting off, so neither the toggle nor the tap sent an
        // accept.
        assertFalse(runBlocking { koin.get<GetForusTokensDetails>()() }.collectingEnabled)
    }

    @Test
    fun tokensLoadFailureGoesToPushError() {
        // The tokens GET fails at once, because the view model starts loading as soon as it is
        // created.
        failNext("GET", "/api/v2/forus-token")
        val vm = koin.get<ForusTokensViewModel>()
        idleUntil { appEvents.isNotEmpty() }
        assertEquals(500, lastError())
        // Loading is switched off on failure too.
        assertFalse(vm.loadingFlow.value)
    }

    @Test
    fun tripHistoryLoadsWithLoadingFlag() {
        val vm = koin.get<TripHistoryViewModel>()
        val states = record(vm.stateFlow)
        idleUntil { states.last().items.isNotEmpty() }
        // The states come in order initial, loading, loaded; the Unconfined recorder sees the
        // first value before the load begins.
        assertEquals(listOf(false, true, false), states.map { it.loading })
        assertEquals(listOf(9001L, 9002L), states.last().items.map { it.id })
    }

    @Test
    fun tripHistoryFailureGoesToPushError() {
        failNext("GET", "/api/v2/driver/tasks")
        val vm = koin.get<TripHistoryViewModel>()
        idleUntil { appEvents.isNotEmpty() }
        assertEquals(500, lastError())
        assertFalse(vm.stateFlow.value.loading)
        // On failure the list stays empty and loading ends.
        assertTrue(vm.stateFlow.value.items.isEmpty())
    }
}
