/*
 * Exercises CoreRepository, taken from Koin, against the Backend server. Each test resets the
 * backend, logs in through the raw TgApi and saves the token, then drives the repository. It then
 * inspects the backend's /_control/state JSON, which holds the per-driver core record, the status
 * map and the request log. Work the repository runs on the main looper is advanced by waitFor,
 * which moves Robolectric's clock in 100 ms steps so that delayed retries can complete. Failures
 * are queued with failNext before the call that should meet them.
 */
package com.quasavio.taksojuht.ee.shared.feature.core

import android.os.Looper
import com.quasavio.taksojuht.ee.AppComponent.koin
import com.quasavio.taksojuht.ee.Backend
import com.quasavio.taksojuht.ee.shared.AppInfo
import com.quasavio.taksojuht.ee.shared.di.toggleReceiveTasksFromOtherDispatchers
import com.quasavio.taksojuht.ee.shared.domain.repository.TokenRepository
import com.quasavio.taksojuht.ee.shared.feature.account.domain.model.DriverStatus
import com.quasavio.taksojuht.ee.shared.feature.core.data.network.ConnectionStateMonitor
import com.quasavio.taksojuht.ee.shared.feature.core.data.network.Connected
import com.quasavio.taksojuht.ee.shared.feature.core.data.network.Disconnected
import com.quasavio.taksojuht.ee.shared.feature.core.data.ws.SocketEventsManager
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.AppSettings
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.Meters
import com.quasavio.taksojuht.ee.shared.feature.core.domain.repository.CoreRepository
import com.quasavio.taksojuht.ee.shared.feature.core.domain.use_case.ChangeCategoryStatus
import com.quasavio.taksojuht.ee.shared.feature.core.domain.use_case.GetAppSettingsFlow
import com.quasavio.taksojuht.ee.shared.feature.core.domain.use_case.GetCategories
import com.quasavio.taksojuht.ee.shared.network.api.TgApi
import com.quasavio.taksojuht.ee.shared.network.model.LoginBodyDTO
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import kotlinx.datetime.Instant
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The core driver state through the Koin-created CoreRepository against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CoreRepositoryTest {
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
     * Set in login only after the token is saved, so the repository is fetched once a session
     * exists.
     */
    private lateinit var repo: CoreRepository

    @Before
    fun login() {
        Backend.reset()
        runBlocking {
            // Logs in through the API directly, not the Login use case, and keeps only the
            // returned token.
            val login = koin.get<TgApi>().account.login(LoginBodyDTO("driver1", "secret1", "driver", koin.get<AppInfo>().appId))
            koin.get<TokenRepository>().save(login.token)
        }
        // The type, CoreRepository, is inferred from the lateinit field.
        repo = koin.get()
    }

    private fun server(): JsonObject = Json.parseToJsonElement(Backend.get("/_control/state")).jsonObject

    /**
     * Driver 101's core record serialized back to JSON text, for substring checks.
     */
    private fun core(): String = server()["core"]!!.jsonObject["101"].toString()

    /**
     * JsonElement.toString keeps a JSON string's quotes, so the path is compared with quotes
     * added: /api/v2/driver/settings must match "\"/api/v2/driver/settings\"".
     */
    private fun requests(path: String) = server()["requestLog"]!!.jsonArray.map { it.jsonObject }.filter { it["path"].toString() == "\"$path\"" }

    /**
     * Writes fields of a driver's core record on the backend, such as status or dispatcherExclude,
     * for later replies to carry.
     */
    private fun control(json: String) = Backend.post("/_control/core", json)

    /**
     * Makes the next count matching requests answer with status; separate calls queue up, as the
     * retry test relies on.
     */
    private fun failNext(method: String, path: String, status: Int, count: Int = 1) =
        Backend.post("/_control/fail", """{"method":"$method","path":"$path","status":$status,"count":$count}""")

    /** Runs the main looper (the app scope) with its clock moving until cond holds. */
    private fun waitFor(cond: () -> Boolean) {
        // At most 200 rounds, about 20 s of looper time, before the final assertion fails.
        repeat(200) {
            if (cond()) return
            // idleFor moves the paused clock forward, so delayed tasks such as retry back-offs
            // come due and run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        // Checks once more after the last round and fails with a message instead of returning
        // silently.
        assertTrue("condition not reached", cond())
    }

    /**
     * Throws NullPointerException while no settings have been loaded.
     */
    private fun settings(): AppSettings = repo.appSettingsFlow.value!!

    @Test
    fun appSettingsThenDriverSettingsInBackground() {
        // The success covers the app-settings request; the driver settings arrive later in the
        // background.
        assertTrue(runBlocking { repo.refreshAppSettings() }.isSuccess)
        val query = requests("/api/v2/system/app-settings/driver").single()["query"].toString()
        // The query carries app id, version, platform and a trailing platform_version whose value
        // is not checked.
        assertTrue(query, query.contains("app_id=com.quasavio.taksojuht.ee&version=2.51.1&platform=android&platform_version="))
        assertTrue(settings().dealFeatureEnabled)
        assertEquals(100, settings().autoInPlace!!.distance)
        // Still false until the background driver-settings reply lands.
        assertFalse(settings().receiveTasksFromOtherDispatchers)
        // The background reply's arrival is detected by this flag turning true.
        waitFor { settings().toggleReceiveTasksFromOtherDispatchersAllowed }
        assertTrue(settings().appTasksAllowed)
        assertTrue(settings().receiveTasksFromOtherDispatchers)
        // The use case's first value equals the settings the repository holds.
        assertEquals(settings(), runBlocking { koin.get<GetAppSettingsFlow>()().first() })
    }

    @Test
    fun driverSettingsRetriesTooManyRequestsAndServerErrorsUpToTheirCaps() {
        // Two 429s and one 503 are queued, so with retries the fourth request succeeds and four
        // appear in the log.
        failNext("GET", "/api/v2/driver/settings", 429, 2)
        failNext("GET", "/api/v2/driver/settings", 503)
        runBlocking { repo.refreshAppSettings() }
        waitFor { settings().appTasksAllowed }
        assertEquals(4, requests("/api/v2/driver/settings").size)
        assertTrue(settings().receiveTasksFromOtherDispatchers)

        // Four server errors exhaust the three retries: the earlier values stay.
        control("""{"driverId":101,"dispatcherExclude":true}""")
        // Four 500s against one request plus three retries: eight requests in total, and the
        // dispatcherExclude change is never read.
        failNext("GET", "/api/v2/driver/settings", 500, 4)
        runBlocking { repo.refreshAppSettings() }
        waitFor { requests("/api/v2/driver/settings").size == 8 }
        // Five more seconds of looper time show that no further retry follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(8, requests("/api/v2/driver/settings").size)
        assertTrue(settings().receiveTasksFromOtherDispatchers)

        // Other client errors are not retried.
        failNext("GET", "/api/v2/driver/settings", 403)
        // A 403 gets a single attempt: the count goes from 8 to 9 and stays there.
        runBlocking { repo.refreshAppSettings() }
        waitFor { requests("/api/v2/driver/settings").size == 9 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(9, requests("/api/v2/driver/settings").size)
        assertTrue(settings().receiveTasksFromOtherDispatchers)
    }

    @Test
    fun driverStatusChangesSyncsAndFollowsRepliesAndSocketEvents() {
        // The status before any change is Busy().
        assertEquals(DriverStatus.Busy(), repo.driverStatusFlow.value)
        runBlocking {
            // The change runs in a child coroutine, so the status can be checked while it is
            // suspended.
            val change = launch { assertTrue(repo.changeDriverStatus(DriverStatus.Free).isSuccess) }
            yield()
            // Free is visible before the request completes, so the new status is set ahead of the
            // reply.
            assertEquals(DriverStatus.Free, repo.driverStatusFlow.value)
            change.join()
        }
        assertTrue(core(), server()["statuses"]!!.jsonObject["101"].toString() == "\"free\"")
        // A successful change stamps lastStatusSyncAt past the epoch.
        assertTrue(repo.lastStatusSyncAt > Instant.fromEpochMilliseconds(0))

        // Called outside runBlocking, so syncDriverStatus sets the status without suspending or
        // sending a request.
        repo.syncDriverStatus(DriverStatus.Busy("2030-01-01T00:00:00Z"))
        assertEquals(DriverStatus.Busy("2030-01-01T00:00:00Z"), repo.driverStatusFlow.value)

        // A state in a reply (here the radius change) is applied.
        control("""{"driverId":101,"status":"free"}""")
        runBlocking { repo.changeWorkingRadius(Meters(3000)) }
        assertEquals(DriverStatus.Free, repo.driverStatusFlow.value)

        val events = koin.get<SocketEventsManager>()
        // An event name the manager does not handle leaves the status alone, even with a state in
        // its payload.
        events.onEvent("unknown_event", """{"state":"busy"}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DriverStatus.Free, repo.driverStatusFlow.value)
        // The v2 state event is applied asynchronously, hence waitFor, and carries the ban end
        // time into Busy.
        events.onEvent("driver_state_changed_v2", """{"state":"busy","forced_busy_until":"2030-01-01T00:00:00Z"}""")
        waitFor { repo.driverStatusFlow.value == DriverStatus.Busy("2030-01-01T00:00:00Z") }
    }

    @Test
    fun failedStatusChangePutsTheOldStatusBackAndAReplyWithoutAStateKeepsTheNewOne() {
        // A forced-busy time on the backend makes the change to Free fail.
        control("""{"driverId":101,"forcedBusyUntil":"2030-01-01T00:00:00Z"}""")
        val result = runBlocking { repo.changeDriverStatus(DriverStatus.Free) }
        assertTrue(result.isFailure)
        // The early Free is rolled back to the earlier Busy, and no sync time is recorded.
        assertEquals(DriverStatus.Busy(), repo.driverStatusFlow.value)
        assertEquals(Instant.fromEpochMilliseconds(0), repo.lastStatusSyncAt)

        // An injected 200 with an empty body: a reply without a state keeps the requested Free.
        Backend.post("/_control/fail", """{"method":"POST","path":"/api/v2/driver/state","status":200,"body":{}}""")
        assertTrue(runBlocking { repo.changeDriverStatus(DriverStatus.Free) }.isSuccess)
        assertEquals(DriverStatus.Free, repo.driverStatusFlow.value)
    }

    @Test
    fun radiusChainRidesAndDispatcherToggleRollBackOnFailure() = runBlocking {
        assertTrue(repo.changeWorkingRadius(Meters(7000)).isSuccess)
        assertTrue(core(), core().contains("\"radius\":7000"))
        failNext("POST", "/api/v2/driver/working-radius", 500)
        assertTrue(repo.changeWorkingRadius(Meters(9000)).isFailure)
        // The failed change leaves the last successful value, 7000, in the flow.
        assertEquals(Meters(7000), repo.driverRadiusFlow.value.value)

        // With no settings loaded the request still goes out, and the settings stay null.
        assertTrue(repo.changeAllowChainRides(true).isSuccess)
        assertNull(repo.appSettingsFlow.value)
        assertTrue(core().contains("\"chainRides\":true"))
        repo.refreshAppSettings()
        // Freshly loaded settings show the flag the backend stored.
        assertTrue(settings().appChainRideAllowed)
        failNext("POST", "/api/v2/driver/chain-rides", 503)
        assertTrue(repo.changeAllowChainRides(false).isFailure)
        // A failed change to false keeps the old true.
        assertTrue(settings().appChainRideAllowed)

        // Waits for the background driver settings, so the toggle starts from true.
        waitFor { settings().receiveTasksFromOtherDispatchers }
        // Toggles through the di-level helper given the Koin instance, while the failure case
        // below calls the repository method.
        toggleReceiveTasksFromOtherDispatchers(koin, false)
        waitFor { !settings().receiveTasksFromOtherDispatchers }
        assertTrue(core().contains("\"dispatcherExclude\":true"))
        failNext("POST", "/api/v2/driver/dispatcher-exclude", 500)
        assertTrue(repo.toggleReceiveTasksFromOtherDispatchers(true).isFailure)
        // The failed enable leaves the value false.
        assertFalse(settings().receiveTasksFromOtherDispatchers)
    }

    @Test
    fun categoriesRefreshAndActivationDriveTheDealFlag() = runBlocking {
        repo.refreshAppSettings()
        // getOrThrow rethrows a failed refresh, ending the test with its exception.
        val packs = repo.refreshCategories().getOrThrow()
        assertEquals(listOf("Taxi", "Deals"), packs.map { it.title })
        assertEquals(listOf(true, false), packs[0].categories.map { it.isActive })
        // No deal category is active yet, so the flag is off.
        assertFalse(settings().hasActiveDealCategory)

        koin.get<ChangeCategoryStatus>()(ChangeCategoryStatus.Params(21, true))
        // Activating category 21 turns the flag on without another settings refresh.
        assertTrue(settings().hasActiveDealCategory)
        assertTrue(koin.get<GetCategories>()()[1].categories.single().isActive)
        assertTrue(core().contains("\"activeCategories\":[11,21]"))

        // An unknown category id fails.
        assertTrue(repo.changeCategoryStatus(99, true).isFailure)
        assertTrue(repo.changeCategoryStatus(21, false).isSuccess)
        assertFalse(settings().hasActiveDealCategory)
    }

    @Test
    fun pingAndPongThenDispose() = runBlocking {
        control("""{"driverId":101,"status":"free"}""")
        // The ping reply carries the status written by control, which the repository applies along
        // with a new lastStatusSyncAt.
        assertTrue(repo.sendSyncPing().isSuccess)
        assertEquals(DriverStatus.Free, repo.driverStatusFlow.value)
        val pingedAt = repo.lastStatusSyncAt
        assertTrue(pingedAt > Instant.fromEpochMilliseconds(0))

        assertTrue(repo.sendPong("accept_task", 101, 5001).isSuccess)
        // A pong leaves lastStatusSyncAt unchanged.
        assertEquals(pingedAt, repo.lastStatusSyncAt)
        val pong = server()["pongs"]!!.jsonArray.single().toString()
        assertTrue(pong, pong.contains("\"action\":\"accept_task\",\"driver_id\":101,\"task_id\":5001"))
        // The pong endpoint is called with apiVersion=1.7.0 in its query.
        assertTrue(requests("/api/socket/driver/pong_fn").single()["query"].toString().contains("apiVersion=1.7.0"))

        // Radius and categories are given values so that dispose has something to clear.
        repo.changeWorkingRadius(Meters(4000))
        repo.refreshCategories()
        repo.dispose()
        // dispose resets the sync time to the epoch, settings to AppSettings.fromRemote() defaults
        // rather than null, radius to 0 and categories to empty.
        assertEquals(Instant.fromEpochMilliseconds(0), repo.lastStatusSyncAt)
        assertEquals(AppSettings.fromRemote(), repo.appSettingsFlow.value)
        assertEquals(Meters(0), repo.driverRadiusFlow.value.value)
        assertTrue(repo.categoriesFlow.value.isEmpty())
    }

    @Test
    fun connectionStateFollowsOfflineAndOnline() {
        // ConnectionStateMonitor is a global object, so its state is set and read directly, with
        // no backend.
        ConnectionStateMonitor.onOffline()
        assertEquals(Disconnected, ConnectionStateMonitor.state.value)
        ConnectionStateMonitor.onOnline()
        assertEquals(Connected, ConnectionStateMonitor.state.value)
    }
}
