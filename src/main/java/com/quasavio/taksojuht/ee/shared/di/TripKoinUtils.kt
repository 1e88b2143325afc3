/*
 * Gives callers that do not run coroutines Koin-backed access to trip data and to accepted-offer
 * socket events. Each fetch function goes through launchTripCall. It starts a coroutine in the app
 * scope, resolves TripRepository from Koin, and passes the Result either to onSuccess or, as
 * display text, to onFailure. In the list variant, routes are fetched one trip at a time, and any
 * failed route fails the whole list. getActiveTripWithRoute wraps each repository call in
 * retrying, which keeps a separate budget for each error kind.
 */
package com.quasavio.taksojuht.ee.shared.di

import com.quasavio.taksojuht.ee.shared.domain.errors.NetworkingError
import com.quasavio.taksojuht.ee.shared.domain.errors.RemoteApiError
import com.quasavio.taksojuht.ee.shared.domain.repository.TripRepository
import com.quasavio.taksojuht.ee.shared.feature.core.data.ws.SocketEventName
import com.quasavio.taksojuht.ee.shared.feature.core.data.ws.SocketEventsManager
import com.quasavio.taksojuht.ee.shared.feature.core.di.CoreDI
import com.quasavio.taksojuht.ee.shared.feature.core.presentation.errors.toDisplayMessage
import com.quasavio.taksojuht.ee.shared.feature.deal.domain.model.OnNeedOfferAccepted
import com.quasavio.taksojuht.ee.shared.feature.trip.data.api.TripRouteDTO
import com.quasavio.taksojuht.ee.shared.feature.trip.data.api.dto.ActiveTripDTO
import com.quasavio.taksojuht.ee.shared.util.RetryConfig
import com.quasavio.taksojuht.ee.shared.util.UiText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import org.koin.core.Koin

/**
 * The deal events the server sends this driver: a client accepted the driver's offer. Events
 * whose data does not parse are dropped.
 */
fun observeMyDealNeedOfferAcceptedEvent(koin: Koin, scope: CoroutineScope, callback: (OnNeedOfferAccepted) -> Unit): Job {
    // Resolved once, when observing starts, and shared by every event decoded afterwards.
    val json = koin.get<Json>()
    // A decode failure becomes null through runCatching, so mapNotNull skips it and the flow goes
    // on; an event with null data is skipped the same way.
    return koin.get<SocketEventsManager>().events
        .filter { it.name == SocketEventName.DealNeedOfferAccepted }
        .mapNotNull { event -> event.data?.let { runCatching { json.decodeFromString<OnNeedOfferAccepted>(it) }.getOrNull() } }
        .onEach(callback)
        .launchIn(scope)
}

/**
 * The driver's active trips, each with its route. Callbacks run in the app scope.
 */
fun getActiveTripsWithRoutes(
    koin: Koin,
    onSuccess: (List<Pair<ActiveTripDTO, TripRouteDTO?>>) -> Unit,
    onFailure: (UiText?) -> Unit,
) = launchTripCall(koin, onSuccess, onFailure) { repository ->
    repository.fetchActiveTrips().mapCatching { trips -> trips.map { it to repository.fetchRoute(it.task.id).getOrThrow() } }
}

/**
 * One active trip with its route. With maxRetry, network errors, 429 and 5xx are retried as
 * RetryConfig.default allows, after 200 ms doubling each time.
 */
fun getActiveTripWithRoute(
    koin: Koin,
    id: Long,
    maxRetry: Boolean,
    onSuccess: (Pair<ActiveTripDTO, TripRouteDTO?>) -> Unit,
    onFailure: (UiText?) -> Unit,
) = launchTripCall(koin, onSuccess, onFailure) { repository ->
    retrying(maxRetry) { repository.fetchActiveTrip(id) }.mapCatching { trip ->
        trip to retrying(maxRetry) { repository.fetchRoute(id) }.getOrThrow()
    }
}

/**
 * Fetches the trip only, with no route and no retry, so the first failure goes straight to
 * onFailure.
 */
fun getActiveTrip(
    koin: Koin,
    id: Long,
    onSuccess: (ActiveTripDTO) -> Unit,
    onFailure: (UiText?) -> Unit,
) = launchTripCall(koin, onSuccess, onFailure) { it.fetchActiveTrip(id) }

/**
 * Returns at once without waiting for the call, and hands back nothing that could cancel it; each
 * Result reaches exactly one of the two callbacks.
 */
private fun <T> launchTripCall(
    koin: Koin,
    onSuccess: (T) -> Unit,
    onFailure: (UiText?) -> Unit,
    call: suspend (TripRepository) -> Result<T>,
) {
    // The coroutine belongs to the app scope rather than to the caller, so it keeps running after
    // the caller's screen is gone.
    koin.get<CoroutineScope>(CoreDI.appScopeQualifier).launch {
        // onFailure gets null when the error has neither its own text nor a non-blank message.
        call(koin.get()).onSuccess(onSuccess).onFailure { onFailure(it.toDisplayMessage()) }
    }
}

/**
 * When enabled is false, the first result is returned unchanged. The delay is shared across kinds:
 * a network error followed by a 503 waits 200 ms, then 400 ms.
 */
private suspend fun <T> retrying(enabled: Boolean, call: suspend () -> Result<T>): Result<T> {
    val config = RetryConfig.default
    // The post-increment compares the old count, so a limit of 2 allows 2 retries, 3 calls in all.
    var networkRetries = 0
    var tooManyRequestsRetries = 0
    var serverRetries = 0
    var delayMillis = 200L
    // Ends only through the return below: on success, on an error not listed, or once that kind's
    // budget is spent.
    while (true) {
        val result = call()
        // A success has no exception and falls to else. Because && short-circuits, the counters
        // never move when retrying is off. A RemoteSystem status below 500 and a client error
        // other than too-many-requests are not retried.
        val retry = enabled && when (val error = result.exceptionOrNull()) {
            is NetworkingError -> networkRetries++ < config.retriesOnNetworkError
            is RemoteApiError.ClientOrigin -> error.isTooManyRequests && tooManyRequestsRetries++ < config.retriesOnTooManyRequests
            is RemoteApiError.RemoteSystem -> error.status.value >= HttpStatusCode.InternalServerError.value && serverRetries++ < config.retriesOnServerError
            else -> false
        }
        if (!retry) return result
        // Sleeps before the next attempt, never after the last one.
        delay(delayMillis)
        delayMillis *= 2
    }
}
