/*
 * Tests the shared account layer through use cases and repositories taken from the Koin graph,
 * against Backend. Each test begins with a reset backend and a fresh login, so a stored session
 * exists unless the test removes it. Errors are checked by type through failure, which runs a
 * suspending block and returns what it threw. Some cases inject server failures through
 * /_control/fail or build their own API client aimed at a closed port. The last test replaces the
 * support service with one that fails a set number of times, to count retries.
 */
package com.quasavio.taksojuht.ee.shared

import com.quasavio.taksojuht.ee.AppComponent
import com.quasavio.taksojuht.ee.Backend
import com.quasavio.taksojuht.ee.shared.data.repository.AccountRepositoryImpl
import com.quasavio.taksojuht.ee.shared.domain.errors.NetworkingError
import com.quasavio.taksojuht.ee.shared.domain.errors.RemoteApiError
import com.quasavio.taksojuht.ee.shared.domain.repository.TokenRepository
import com.quasavio.taksojuht.ee.shared.domain.repository.TripRepository
import com.quasavio.taksojuht.ee.shared.domain.service.CustomerSupportService
import com.quasavio.taksojuht.ee.shared.domain.use_case.account.Login
import com.quasavio.taksojuht.ee.shared.domain.use_case.account.Logout
import com.quasavio.taksojuht.ee.shared.domain.use_case.customer_support.LoginCustomerSupportUser
import com.quasavio.taksojuht.ee.shared.domain.use_case.customer_support.LogoutCustomerSupportUser
import com.quasavio.taksojuht.ee.shared.domain.use_case.customer_support.UpdateCustomerSupportUser
import com.quasavio.taksojuht.ee.shared.domain.use_case.legal.ChangeAgreementStatus
import com.quasavio.taksojuht.ee.shared.domain.use_case.legal.GetUnacceptedAgreements
import com.quasavio.taksojuht.ee.shared.domain.use_case.legal.GetUnacceptedTokenAgreement
import com.quasavio.taksojuht.ee.shared.domain.use_case.legal.SetShouldPresentInitialTokenAgreement
import com.quasavio.taksojuht.ee.shared.domain.use_case.legal.ShouldPresentInitialTokenAgreement
import com.quasavio.taksojuht.ee.shared.domain.use_case.token.GetForusTokensDetails
import com.quasavio.taksojuht.ee.shared.domain.use_case.trip.GetTripHistory
import com.quasavio.taksojuht.ee.shared.network.api.TgApiImpl
import com.quasavio.taksojuht.ee.shared.util.UiText
import com.quasavio.taksojuht.ee.support.CustomerSupportServiceImpl
import com.russhwolf.settings.Settings
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class AccountLayerTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.url }
    }

    private val koin get() = AppComponent.koin

    /**
     * Casts whatever the block threw to T; a block that throws nothing gives null, and null cast
     * to a non-null T throws, as does a throwable of another type, so either case fails the test.
     */
    private inline fun <reified T : Throwable> failure(noinline block: suspend () -> Unit): T =
        runBlocking { runCatching { block() }.exceptionOrNull() } as T

    @Before
    fun login() {
        Backend.reset()
        runBlocking { koin.get<Login>()("driver1", "secret1") }
    }

    @Test
    fun loginStoresSessionAndWrongPasswordIsUnauthorized() {
        // After login the session is stored under auth.token as a string beginning "session=".
        assertTrue(koin.get<Settings>().getStringOrNull("auth.token")!!.startsWith("session="))
        assertEquals(2, runBlocking { koin.get<GetUnacceptedAgreements>()() }.size)

        val e = failure<RemoteApiError.ClientOrigin> { koin.get<Login>()("driver1", "wrong") }
        assertTrue(e.isUnauthorized)
        assertEquals("Unauthorized", e.errorName)
        assertEquals("Invalid username or password", e.errorMessage)
        // The wrong password also leaves no token, although the login in setUp had stored one.
        assertNull(koin.get<TokenRepository>().token())
    }

    @Test
    fun logoutDropsTheSession() {
        runBlocking { koin.get<Logout>()() }
        assertNull(koin.get<Settings>().getStringOrNull("auth.token"))
        // Without the session, an authenticated call fails as unauthorized.
        assertTrue(failure<RemoteApiError.ClientOrigin> { koin.get<GetForusTokensDetails>()() }.isUnauthorized)
    }

    @Test
    fun agreements() = runBlocking {
        val tokenAgreement = koin.get<GetUnacceptedTokenAgreement>()()!!
        assertEquals(2L, tokenAgreement.id)
        assertTrue(tokenAgreement.content.contains("Forus tokens"))

        // Answering false leaves agreement 2 unaccepted; only true removes it, leaving agreement 1
        // as the only unaccepted one.
        koin.get<ChangeAgreementStatus>()(ChangeAgreementStatus.Params(2, false))
        assertEquals(2L, koin.get<GetUnacceptedTokenAgreement>()()!!.id)
        koin.get<ChangeAgreementStatus>()(ChangeAgreementStatus.Params(2, true))
        assertNull(koin.get<GetUnacceptedTokenAgreement>()())
        assertEquals(listOf(1L), koin.get<GetUnacceptedAgreements>()().map { it.id })

        // The initial-agreement flag starts true and changes only through the setter.
        assertTrue(koin.get<ShouldPresentInitialTokenAgreement>()())
        koin.get<SetShouldPresentInitialTokenAgreement>()(SetShouldPresentInitialTokenAgreement.Params(false))
        assertFalse(koin.get<ShouldPresentInitialTokenAgreement>()())
    }

    @Test
    fun tokenDetails() = runBlocking {
        val details = koin.get<GetForusTokensDetails>()()
        assertEquals(2L, details.agreementId)
        assertFalse(details.collectingEnabled)
        assertEquals(42, details.collectedTokens)
        // The text form is the count as a plain number.
        assertEquals("42", details.collectedTokensText)
        assertEquals(0.5f, details.nextTokenProgress)
    }

    @Test
    fun tripHistory() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Tallinn"))
        // The zone is changed only around the call and restored in finally, since the trip dates
        // are formatted in the default zone; the first two trips are taken by destructuring.
        val (first, second) = try { runBlocking { koin.get<GetTripHistory>()() } } finally { TimeZone.setDefault(zone) }
        assertEquals(9001L, first.id)
        assertEquals(UiText.Raw("On board"), first.state)
        assertEquals("14.05.2024 13:32", first.date)
        assertEquals("Narva mnt 1, Tallinn", first.pickupAddress)
        assertEquals("Lennujaama tee 2, Tallinn", first.dropAddress)
        assertEquals(UiText.Raw("Cash"), first.paymentMethod)
        assertEquals("12.50€", first.price)
        assertEquals("+37255512345", first.clientPhoneNumber)
        assertTrue(first.displayOptionsMenu && first.displayCallOption && first.displayPrintOption)
        // "N/A" is no phone number, and without one or printing there are no options.
        assertNull(second.state)
        assertNull(second.clientPhoneNumber)
        assertFalse(second.displayOptionsMenu || second.displayCallOption || second.displayPrintOption)
    }

    @Test
    fun inPlaceThenReject() {
        // The control reply contains more than one "id", and the last match is taken as the
        // order's.
        val id = Regex("\"id\":(\\d+)").findAll(Backend.post("/_control/orders", "{}")).last().groupValues[1].toLong()
        val trips = koin.get<TripRepository>()
        val response = runBlocking { trips.inPlace(id, 59.43700049, 24.7536123456) }
        assertEquals(true, response.isPaidCancel)
        assertEquals("€", response.currency?.sign)
        // The coordinates reach the server rounded to six decimals: 59.43700049 becomes 59.437 and
        // 24.7536123456 becomes 24.753612.
        assertTrue(Backend.get("/_control/state").contains("\"inPlaceCoordinates\":{\"lat\":59.437,\"lng\":24.753612}"))

        runBlocking { trips.reject(id) }
        assertTrue(Backend.get("/_control/state").contains("\"state\":\"rejected\""))
        // Once rejected, the order answers a further arrival with a conflict.
        assertTrue(failure<RemoteApiError.ClientOrigin> { trips.inPlace(id, 1.0, 2.0) }.isConflict)
    }

    @Test
    fun serverErrorMalformedBodyAndClosedPort() {
        Backend.post("/_control/fail", """{"method":"GET","path":"/api/v2/forus-token","status":503}""")
        val e = failure<RemoteApiError.RemoteSystem> { koin.get<GetForusTokensDetails>()() }
        assertEquals(503, e.status.value)
        // The status of the injected 503 is kept, and the message names the injected failure.
        assertEquals("Injected failure 503", e.message)

        // A 200 reply whose tokens field is a string does not fit the expected shape and fails as
        // an unexpected response.
        Backend.post("/_control/fail", """{"method":"GET","path":"/api/v2/forus-token","status":200,"body":{"tokens":"many"}}""")
        failure<RemoteApiError.UnexpectedResponse> { koin.get<GetForusTokensDetails>()() }

        // Opens a free port and closes it at once, so a connection to it is expected to be refused
        // and to fail as a networking error.
        val port = ServerSocket(0).use { it.localPort }
        val appInfo = koin.get<AppInfo>().run {
            AppInfo(appId, appVersion, languageCode, platform, platformVersion, socketApiVersion, false, "http://127.0.0.1:$port")
        }
        // The API client is built directly so that only this instance uses the closed port; the
        // Koin graph keeps the backend's address.
        val api = TgApiImpl(appInfo, koin.get(), koin.get(), koin.get())
        failure<NetworkingError> { AccountRepositoryImpl(api, appInfo, koin.get(), koin.get()).getForusToken() }
    }

    @Test
    fun supportUser() = runBlocking {
        val service = koin.get<CustomerSupportService>() as CustomerSupportServiceImpl
        koin.get<LoginCustomerSupportUser>()(LoginCustomerSupportUser.Params("101", "driver1", "Test Driver One"))
        assertEquals("101", service.userId)
        koin.get<UpdateCustomerSupportUser>()(UpdateCustomerSupportUser.Params(email = "a@b.ee", lastTaskId = 9))
        // Only the given fields appear, and lastTaskId 9 is stored as the Long 9 under
        // last_task_id.
        assertEquals(mapOf("email" to "a@b.ee", "last_task_id" to 9L), service.attributes)
        koin.get<LogoutCustomerSupportUser>()()
        assertNull(service.userId)
    }

    /** Fails its first [failures] calls of each kind, counting every call. */
    private class FlakyService(val failures: Int) : CustomerSupportService() {
        /**
         * Counted before the comparison, so with failures = 1 the first login fails and the second
         * succeeds, giving 2.
         */
        var logins = 0
        var updates = 0
        override fun loginIdentifiedUser(userId: String, username: String, name: String, languageCode: String,
            appVersion: String, onSuccess: () -> Unit, onFailure: (Int, String) -> Unit) =
            if (++logins > failures) onSuccess() else onFailure(500, "down")
        override fun updateUser(attributes: Map<String, Any>, onSuccess: () -> Unit, onFailure: (Int, String) -> Unit) =
            if (++updates > failures) onSuccess() else onFailure(500, "down")
        override fun logOut() {}
        override fun logEvent(name: String, metaData: Map<String, Any>) {}
    }

    @Test
    fun supportLoginRetriesUntilSuccessAndUpdateGivesUpAfterThreeTries() = runBlocking {
        val service = FlakyService(failures = 1)
        val failing = FlakyService(failures = 10)
        // Login runs as a child coroutine, so its retries proceed while the update is awaited on
        // this thread.
        val login = launch { LoginCustomerSupportUser(service, koin.get(), koin.get())(LoginCustomerSupportUser.Params("1", "u", "n")) }
        UpdateCustomerSupportUser(failing, koin.get())(UpdateCustomerSupportUser.Params(phone = "5551234"))
        login.join()
        assertEquals(2, service.logins)
        // The update stops after three failing calls, out of ten allowed failures, and returns
        // without throwing, since the test goes on.
        assertEquals(3, failing.updates)
    }
}
