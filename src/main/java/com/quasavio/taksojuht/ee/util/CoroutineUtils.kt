/*
 * Lets callback-style callers use coroutine-based use cases, repositories and flows that are
 * resolved from the Koin container. Most one-shot functions launch on AppComponent.scope, resolve
 * their dependency inside the coroutine and report the outcome through the callbacks they are
 * given. The observe functions instead collect a flow in the scope registered under
 * CoreDI.appScopeQualifier and return its Job, so the caller can cancel the collection. There are
 * also pure mappers from active-trip DTOs to the Task and Car models, helpers that edit waypoint
 * lists, and a per-View coroutine scope kept in a view tag.
 */
package com.quasavio.taksojuht.ee.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import com.quasavio.taksojuht.ee.App
import com.quasavio.taksojuht.ee.AppComponent
import com.quasavio.taksojuht.ee.AppComponent.koin
import com.quasavio.taksojuht.ee.R
import com.quasavio.taksojuht.ee.api.QueryParams
import com.quasavio.taksojuht.ee.api.RequestMethod
import com.quasavio.taksojuht.ee.models.Car
import com.quasavio.taksojuht.ee.models.Client
import com.quasavio.taksojuht.ee.models.ClientRatings
import com.quasavio.taksojuht.ee.models.Task
import com.quasavio.taksojuht.ee.notifications.ForusFirebaseMessagingService
import com.quasavio.taksojuht.ee.shared.feature.account.data.model.fromApiValue
import com.quasavio.taksojuht.ee.shared.feature.account.domain.model.DriverProfile
import com.quasavio.taksojuht.ee.shared.feature.account.domain.model.DriverStatus
import com.quasavio.taksojuht.ee.shared.feature.account.domain.model.DriverWorkingRadius
import com.quasavio.taksojuht.ee.shared.feature.account.domain.use_case.GetDriverProfileFlowUseCase
import com.quasavio.taksojuht.ee.shared.feature.account.domain.use_case.GetDriverProfileUseCase
import com.quasavio.taksojuht.ee.shared.domain.use_case.account.Login
import com.quasavio.taksojuht.ee.shared.domain.use_case.account.Logout
import com.quasavio.taksojuht.ee.shared.presentation.AppViewModel
import com.quasavio.taksojuht.ee.shared.data.ManagedException
import com.quasavio.taksojuht.ee.shared.network.api.TgApi
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.RouteWaypointDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.ws.SocketEventsManager
import com.quasavio.taksojuht.ee.shared.feature.core.di.CoreDI
import com.quasavio.taksojuht.ee.shared.feature.core.domain.errors.ErrorManager
import com.quasavio.taksojuht.ee.shared.domain.errors.NetworkingError
import com.quasavio.taksojuht.ee.shared.domain.errors.RemoteApiError
import com.quasavio.taksojuht.ee.shared.feature.core.domain.errors.UiTextError
import com.quasavio.taksojuht.ee.shared.feature.core.domain.location.LocationManager
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.AppSettings
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.CategoryPack
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.PaymentType
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.fromId
import com.quasavio.taksojuht.ee.shared.feature.core.domain.repository.CoreRepository
import com.quasavio.taksojuht.ee.shared.feature.core.domain.use_case.ChangeCategoryStatus
import com.quasavio.taksojuht.ee.shared.feature.core.domain.use_case.GetAppSettingsFlow
import com.quasavio.taksojuht.ee.shared.feature.core.domain.use_case.GetCategories
import com.quasavio.taksojuht.ee.shared.feature.core.domain.use_case.GetCategoriesFlow
import com.quasavio.taksojuht.ee.shared.feature.core.domain.use_case.GetDriverStatusFlowUseCase
import com.quasavio.taksojuht.ee.shared.feature.core.domain.use_case.GetDriverWorkingRadiusFlowUseCase
import com.quasavio.taksojuht.ee.shared.feature.core.presentation.errors.toDisplayMessage
import com.quasavio.taksojuht.ee.shared.feature.deal.domain.model.OnNeedOfferAccepted
import com.quasavio.taksojuht.ee.shared.feature.push_notification.domain.use_case.SavePushNotificationTokenUseCase
import com.quasavio.taksojuht.ee.shared.feature.support.domain.repository.SupportRepository
import com.quasavio.taksojuht.ee.shared.domain.use_case.customer_support.LoginCustomerSupportUser
import com.quasavio.taksojuht.ee.shared.domain.use_case.customer_support.LogoutCustomerSupportUser
import com.quasavio.taksojuht.ee.shared.domain.use_case.customer_support.UpdateCustomerSupportUser
import com.quasavio.taksojuht.ee.shared.network.model.InPlaceResponseDTO
import com.quasavio.taksojuht.ee.shared.network.api.TgApi.TripApi
import com.quasavio.taksojuht.ee.shared.feature.trip.data.api.TripRouteDTO
import com.quasavio.taksojuht.ee.shared.feature.trip.data.api.dto.ActiveTripDTO
import com.quasavio.taksojuht.ee.shared.domain.repository.TripRepository
import com.quasavio.taksojuht.ee.shared.feature.trip.presentation.scheduled.widget.ScheduledTripsWidgetViewModel
import com.quasavio.taksojuht.ee.shared.util.RetryConfig
import com.quasavio.taksojuht.ee.shared.util.asString
import com.quasavio.taksojuht.ee.shared.util.uiTextRaw
import io.ktor.http.HttpStatusCode
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.joda.time.Instant

fun createMainScope(): CoroutineScope = MainScope()

fun getLocationManager(): LocationManager = koin.get()

fun getSocketEventsManager(): SocketEventsManager = koin.get()

fun observeMyDealNeedOfferAcceptedEvent(scope: CoroutineScope, callback: (event: OnNeedOfferAccepted) -> Unit) =
    com.quasavio.taksojuht.ee.shared.di.observeMyDealNeedOfferAcceptedEvent(koin, scope, callback)

/**
 * Runs a raw API call and reports either the HTTP status code with the body or the failure. Any
 * exception from building the request or from the call fails the Result. Cancellation is rethrown
 * so that it is never reported through onFailure. Every other failure is replaced with
 * ManagedException.transform of it, because a throw inside recoverCatching becomes the new
 * failure.
 */
fun executeNetworkRequest(
    endpoint: String,
    queryParams: QueryParams?,
    reqMethod: RequestMethod,
    body: String? = null,
    onResponse: (statusCode: Int, data: String) -> Unit,
    onFailure: (exception: Throwable) -> Unit
) {
    AppComponent.scope.launch {
        val networkApi = koin.get<TgApi>()
        val response = runCatching {
            // QueryParams is read as a cursor: next() advances and key/value then hold the current
            // pair. The LinkedHashMap keeps the order of the parameters, and a repeated key keeps
            // only its last value. A null queryParams sends no parameter map at all.
            val params = queryParams?.let { query ->
                val map = LinkedHashMap<String, String>()
                while (query.hasNext()) {
                    query.next()
                    map[query.key] = query.value
                }
                map
            }
            // POST and PUT need a body; a null body throws inside runCatching and arrives at
            // onFailure. A value other than the four listed ends the coroutine without calling
            // either callback.
            val method = when (reqMethod) {
                RequestMethod.GET -> TgApi.RequestMethod.Get
                RequestMethod.POST -> TgApi.RequestMethod.Post(body!!)
                RequestMethod.PUT -> TgApi.RequestMethod.Put(body!!)
                RequestMethod.DELETE -> TgApi.RequestMethod.Delete
                else -> return@launch
            }
            networkApi.executeRequest(endpoint, params, method)
        }.onFailure { throwable ->
            if (throwable is CancellationException) throw throwable
        }.recoverCatching { throwable ->
            throw ManagedException.transform(throwable)
        }
        // The response is destructured positionally, so its first component is the status code and
        // its second is the data.
        response.onSuccess { (statusCode, data) ->
            onResponse(statusCode, data)
        }
        response.onFailure {
            onFailure(it)
        }
    }
}

/**
 * Downloads the invoice as bytes and decodes them into a Bitmap. decodeByteArray returns null for
 * bytes it can't decode, so the callback can receive (null, null). Failures pass only the
 * exception message, which may itself be null.
 */
fun fetchTripInvoiceImage(tripId: Long, callback: (image: Bitmap?, error: String?) -> Unit) {
    AppComponent.scope.launch {
        runCatching {
            val api = koin.get<TripApi>()
            val imageData = api.tripInvoiceImage(tripId)
            callback(BitmapFactory.decodeByteArray(imageData, 0, imageData.size), null)
        }.onFailure {
            callback(null, it.message)
        }
    }
}

/**
 * The repository returns a Result, so no exception needs catching here. A failure reports its
 * message, which may be null.
 */
fun sendAppFeedback(
    title: String,
    forUsToken: Boolean,
    filename: String?,
    fileContent: ByteArray?,
    callback: (success: Boolean, error: String?) -> Unit
) {
    AppComponent.scope.launch {
        val supportRepository = koin.get<SupportRepository>()
        val result = supportRepository.sendAppFeedback(title, forUsToken, filename, fileContent)
        result.onSuccess {
            callback.invoke(true, null)
        }.onFailure {
            callback.invoke(false, it.message)
        }
    }
}

/**
 * Reports the id of the profile returned by the login use case. On failure the exception is
 * converted to display text using the application context; when no display message exists, both
 * arguments are null.
 */
fun login(username: String, password: String, callback: (driverProfileId: Long?, error: String?) -> Unit) {
    AppComponent.scope.launch {
        val useCase = koin.get<Login>()
        runCatching { useCase(username, password).id }.onSuccess { id ->
            callback(id, null)
        }.onFailure { exception ->
            val errorMsg = exception.toDisplayMessage()?.asString(App.get())
            callback(null, errorMsg)
        }
    }
}

/**
 * Fetches the Firebase token and stores it through the use case. Any failure is swallowed by
 * runCatching, with no retry and no report.
 */
fun getAndSaveFcmToken() {
    L.d("CoroutineUtils", "getAndSaveFcmToken")
    AppComponent.scope.launch {
        runCatching {
            val token = ForusFirebaseMessagingService.getFcmToken()
            val useCase = koin.get<SavePushNotificationTokenUseCase>()
            useCase(token)
        }
    }
}

/**
 * A null name is sent as an empty string, because the Params take a non-null value.
 */
fun loginSupportUser(userId: String, username: String, name: String?) {
    AppComponent.scope.launch {
        runCatching {
            val loginCustomerSupportUser = koin.get<LoginCustomerSupportUser>()
            val params = LoginCustomerSupportUser.Params(userId, username, name.orEmpty())
            loginCustomerSupportUser(params)
        }
    }
}

/**
 * Unwraps the profile's value wrappers; absent fields are passed on as null.
 */
fun updateSupportUser(profile: DriverProfile, lastTaskId: Long? = null) {
    updateSupportUser(profile.name?.value, profile.email?.value, profile.personalPhone?.value, lastTaskId)
}

/**
 * Every argument defaults to null and is forwarded unchanged. Failures are dropped silently.
 */
fun updateSupportUser(name: String? = null, email: String? = null, phone: String? = null, lastTaskId: Long? = null) {
    AppComponent.scope.launch {
        runCatching {
            val updateCustomerSupportUser = koin.get<UpdateCustomerSupportUser>()
            val params = UpdateCustomerSupportUser.Params(name, email, phone, lastTaskId)
            updateCustomerSupportUser(params)
        }
    }
}

/**
 * Delegates to the shared implementation with this container. Its UI text error is resolved to a
 * string with the application context, and a null error stays null.
 */
fun getActiveTripsWithRoutes(
    onSuccess: (trips: List<Pair<ActiveTripDTO, TripRouteDTO?>>) -> Unit,
    onFailure: (errorMessage: String?) -> Unit
) = com.quasavio.taksojuht.ee.shared.di.getActiveTripsWithRoutes(koin, onSuccess) { errorMessage ->
    onFailure(errorMessage?.asString(App.get()))
}

/**
 * maxRetry is passed through unchanged; only the error is converted, in the same way as in the
 * list variant.
 */
fun getActiveTripWithRoute(
    id: Long,
    maxRetry: Boolean,
    onSuccess: (trip: Pair<ActiveTripDTO, TripRouteDTO?>) -> Unit,
    onFailure: (errorMessage: String?) -> Unit
) =
    com.quasavio.taksojuht.ee.shared.di.getActiveTripWithRoute(koin, id, maxRetry, onSuccess) {
        onFailure(it?.asString(App.get()))
    }

/**
 * Same delegation pattern for a single trip without its route.
 */
fun getActiveTrip(
    id: Long,
    onSuccess: (trip: ActiveTripDTO) -> Unit,
    onFailure: (errorMessage: String?) -> Unit
) =
    com.quasavio.taksojuht.ee.shared.di.getActiveTrip(koin, id, onSuccess) {
        onFailure(it?.asString(App.get()))
    }

/**
 * Fetches routes one id at a time, in order, each with its own retry loop. The first id that still
 * fails after its retries calls onFailure with its display message and stops everything, so routes
 * fetched earlier are discarded and onSuccess is never called. An empty list reaches onSuccess at
 * once with an empty map. A duplicate id is fetched again and keeps a single entry.
 */
fun getTripRoutes(
    ids: List<Long>,
    onSuccess: (routes: Map<Long, TripRouteDTO?>) -> Unit,
    onFailure: (errorMessage: String?) -> Unit
) {
    AppComponent.scope.launch {
        val tripRepository = koin.get<TripRepository>()
        val result = LinkedHashMap<Long, TripRouteDTO?>()
        ids.forEach { taskId ->
            val retryConfig = RetryConfig.default
            var currentNetworkRetries = 0
            var currentTooManyRequestsRetries = 0
            var currentServerRetries = 0
            // The delay doubles after every retry of any kind: 200, 400, 800 ms. A network error
            // followed by a server error therefore waits 200 ms and then 400 ms.
            var delayMillis = 200L
            var tripRouteResult = tripRepository.fetchRoute(taskId)
            // Retry with a doubling delay, separate limits per error kind
            while (true) {
                val errorToReturn: Throwable? = tripRouteResult.exceptionOrNull()
                // Success stops the loop, and so does cancellation. Each error kind counts against
                // its own limit, which caps the retries; the first attempt isn't counted. With a
                // limit of 2 there are at most three attempts for that kind.
                val shouldRetry = if (errorToReturn == null) {
                    false
                } else when (errorToReturn) {
                    is CancellationException -> false
                    is NetworkingError -> if (currentNetworkRetries != retryConfig.retriesOnNetworkError) {
                        currentNetworkRetries += 1
                        true
                    } else {
                        false
                    }
                    is RemoteApiError.ClientOrigin -> if (errorToReturn.isTooManyRequests && currentTooManyRequestsRetries != retryConfig.retriesOnTooManyRequests) {
                        currentTooManyRequestsRetries += 1
                        true
                    } else {
                        false
                    }
                    is RemoteApiError.RemoteSystem -> if (errorToReturn.status.value >= HttpStatusCode.InternalServerError.value && currentServerRetries != retryConfig.retriesOnServerError) {
                        currentServerRetries += 1
                        true
                    } else {
                        false
                    }
                    else -> false
                }
                if (shouldRetry) {
                    delay(delayMillis)
                    delayMillis *= 2
                    tripRouteResult = tripRepository.fetchRoute(taskId)
                } else {
                    break
                }
            }
            // A successful fetch may hold a null route, and it is stored as null under its id.
            tripRouteResult.onSuccess {
                result[taskId] = it
            }
            tripRouteResult.exceptionOrNull()?.let {
                onFailure(it.toDisplayMessage()?.asString(App.get()))
                return@launch
            }
        }
        onSuccess(result)
    }
}

/**
 * Builds a legacy Task from an active trip and its optional route. Source ids 0–2 become names and
 * any other id becomes null. State 3 maps to onboard, 12 to in_place, and every other state to
 * running. Timestamps are parsed as ISO instants into epoch millis, and a malformed string throws
 * out of this function.
 */
fun activeTripToTask(trip: ActiveTripDTO, route: TripRouteDTO?): Task = Task(
    id = trip.task.id,
    source = when (trip.task.sourceId) {
        0 -> "web"
        1 -> "dispatcher"
        2 -> "street"
        else -> null
    },
    methodId = trip.task.searchMethodId,
    state = trip.task.stateId.let { stateId ->
        when (stateId) {
            3 -> "onboard"
            12 -> "in_place"
            else -> "running" // Treat the rest as active too
        }
    },
    scheduledAt = trip.task.scheduledAt?.let { Instant.parse(it).millis },
    acceptedAt = trip.task.acceptedAt?.let { Instant.parse(it).millis } ?: System.currentTimeMillis(),
    inPlaceAt = trip.task.inPlaceAt?.let { Instant.parse(it).millis },
    boardedAt = if (trip.task.stateId == 3) {
        trip.task.boardedAt?.let { Instant.parse(it).millis } ?: System.currentTimeMillis()
    } else {
        0L
    },
    points = (route?.points ?: emptyList()),
    distanceToPickup = trip.task.distanceToPickup?.toInt() ?: 0,
    comment = trip.task.comment?.takeIf(String::isNotBlank),
    creatorType = trip.task.creatorType?.takeIf(String::isNotBlank),
    minutes = trip.task.minutes?.toInt() ?: 0,
    car = null,
    client = Client(
        name = trip.client?.name?.takeIf(String::isNotBlank),
        phone = trip.client?.phone?.takeIf(String::isNotBlank),
        ratings = ClientRatings(
            tasksCountSucceed = trip.client?.tasksCountSucceed ?: 0,
            tasksCountFailed = trip.client?.tasksCountFailed ?: 0
        ),
        appCategoryId = trip.client?.appCategoryId
    ),
    showClientPhoneNumber = trip.settings?.isClientPhoneVisible ?: false,
    extraTitle = trip.task.extraTitle,
    isBus = trip.task.isBus ?: false,
    tariff = trip.task.tariffRatio,
    dispatcherStartFee = trip.task.dispatcherStartFee,
    dispatcherTariff = null,
    pitCardNumber = trip.task.pitCardNumber?.takeIf(String::isNotBlank),
    isNavigationEnabled = route?.isNavigationEnabled ?: false,
    routeToken = route?.routeToken,
    preferredPaymentMethod = trip.task.paymentMethodId?.let { PaymentType.fromId(it) },
    useExternalTaximeter = trip.task.useExternalTaximeter ?: false,
    blockSetBonusTime = false,
    isWaitTimeButtonActive = trip.settings?.isAllowWaitTimeButton ?: false
)

/**
 * Keeps the input order, pairing each trip with its own route.
 */
fun activeTripsToTasks(data: List<Pair<ActiveTripDTO, TripRouteDTO?>>): List<Task> =
    data.map { activeTripToTask(it.first, it.second) }

/**
 * Copies the vehicle fields one to one; a null vehicle gives null.
 */
fun vehicleToCar(vehicle: ActiveTripDTO.Vehicle?): Car? =
    if (vehicle == null) {
        null
    } else {
        Car(
            id = vehicle.id,
            number = vehicle.number,
            mark = vehicle.mark,
            taximeter = vehicle.taximeter,
            taxiCompanyId = vehicle.taxiCompanyId,
            photoSmallUrl = vehicle.photoSmallUrl
        )
    }

/**
 * A waypoint whose isVisited is null counts as unvisited.
 */
fun hasUnvisitedWaypointWithId(waypoints: List<RouteWaypointDTO>, id: Long): Boolean =
    waypoints.any { it.id == id && it.isVisited != true }

/**
 * Returns a new list in which every waypoint with this id is rebuilt with isVisited true. An
 * unknown id leaves all elements as they were.
 */
fun withVisitedWaypoint(waypoints: List<RouteWaypointDTO>, id: Long): List<RouteWaypointDTO> =
    waypoints.map {
        if (it.id == id) {
            // The constructor is called positionally, so the arguments must follow the declared
            // parameter order, with true in the isVisited slot.
            RouteWaypointDTO(it.id, it.lat, it.lng, it.address, true, it.formattedAddress, it.order)
        } else {
            it
        }
    }

/**
 * Reports success after the repository call returns. On failure, shouldFinish is true only for a
 * client-side not-found or conflict error; every other failure gives false.
 */
fun rejectTrip(id: Long, reasonNeeded: Boolean, callback: (success: Boolean, exception: Throwable?, shouldFinish: Boolean) -> Unit) {
    AppComponent.scope.launch {
        runCatching {
            val tripRepository = koin.get<TripRepository>()
            tripRepository.reject(id, reasonNeeded)
            callback(true, null, false)
        }.onFailure {
            val shouldFinish = it is RemoteApiError.ClientOrigin && (it.isNotFound || it.isConflict)
            callback(false, it, shouldFinish)
        }
    }
}

/**
 * Passes the repository's response on success, or the raw exception without conversion.
 */
fun inPlace(id: Long, lat: Double, lng: Double, callback: (result: InPlaceResponseDTO?, error: Throwable?) -> Unit) {
    AppComponent.scope.launch {
        runCatching {
            val tripRepository = koin.get<TripRepository>()
            callback(tripRepository.inPlace(id, lat, lng), null)
        }.onFailure {
            callback(null, it)
        }
    }
}

/**
 * On success, builds the legacy profile from five unwrapped fields and passes it together with the
 * new profile. On failure both arguments are null.
 */
fun getDriverAccountInfo(callback: (legacyProfile: com.quasavio.taksojuht.ee.models.DriverProfile?, profile: DriverProfile?) -> Unit) {
    AppComponent.scope.launch {
        val getDriverProfile = koin.get<GetDriverProfileUseCase>()
        val result = getDriverProfile.invoke()
        result.onSuccess { profile ->
            val oldProfile =
                com.quasavio.taksojuht.ee.models.DriverProfile(
                    profile.personalPhone?.value,
                    profile.workPhone?.value,
                    profile.email?.value,
                    profile.bankAccount?.value,
                    profile.bankAccountHolder?.value
                )
            callback.invoke(oldProfile, profile)
        }
        if (result.isFailure) {
            callback.invoke(null, null)
        }
    }
}

/**
 * Keeps only emissions that have a personal phone. A null profile or a null phone is skipped, not
 * reported.
 */
fun observeDriverPhoneNumber(callback: (personalPhone: String) -> Unit): Job {
    val coroutineScope = koin.get<CoroutineScope>(CoreDI.appScopeQualifier)
    val getDriverProfileFlow = koin.get<GetDriverProfileFlowUseCase>()
    return getDriverProfileFlow().map { profile ->
        profile?.personalPhone?.value
    }.filterNotNull().onEach { phoneNumber ->
        callback(phoneNumber)
    }.launchIn(coroutineScope)
}

/**
 * Every emission of the settings flow is forwarded; cancelling the returned Job stops the
 * forwarding.
 */
fun observeAppSettings(callback: (appSettings: AppSettings) -> Unit): Job {
    val coroutineScope = koin.get<CoroutineScope>(CoreDI.appScopeQualifier)
    return koin.get<GetAppSettingsFlow>().invoke().onEach { appSettings ->
        callback(appSettings)
    }.launchIn(coroutineScope)
}

/**
 * Forwards only the assigned count from each state of the view model.
 */
fun observeScheduledTripsAssignedCount(viewModel: ScheduledTripsWidgetViewModel, callback: (assignedCount: Int) -> Unit): Job {
    val coroutineScope = koin.get<CoroutineScope>(CoreDI.appScopeQualifier)
    return viewModel.stateFlow.onEach {
        callback(it.assignedTripsCount)
    }.launchIn(coroutineScope)
}

/**
 * Collects in the application scope, not in the caller's, so it runs until the Job is cancelled.
 */
fun observeDriverStatus(callback: (status: DriverStatus) -> Unit): Job {
    val coroutineScope = koin.get<CoroutineScope>(CoreDI.appScopeQualifier)
    return koin.get<GetDriverStatusFlowUseCase>().invoke().onEach {
        callback(it)
    }.launchIn(coroutineScope)
}

/**
 * Same pattern as observeDriverStatus, for the working radius.
 */
fun observeDriverRadius(callback: (radius: DriverWorkingRadius) -> Unit): Job {
    val coroutineScope = koin.get<CoroutineScope>(CoreDI.appScopeQualifier)
    return koin.get<GetDriverWorkingRadiusFlowUseCase>().invoke().onEach {
        callback(it)
    }.launchIn(coroutineScope)
}

/**
 * Reads the current value synchronously; nothing is observed.
 */
fun isDriverStatusFree(repository: CoreRepository): Boolean = repository.driverStatusFlow.value is DriverStatus.Free

/**
 * Converts the API state string and the optional busy-until value into a DriverStatus before
 * syncing.
 */
fun syncDriverStatus(repository: CoreRepository, state: String, forcedBusyUntil: String?) {
    repository.syncDriverStatus(DriverStatus.fromApiValue(state, forcedBusyUntil), true)
}

/**
 * Each emitted list of category packs is passed to the callback in full.
 */
fun observeCategories(callback: (categories: List<CategoryPack>) -> Unit): Job {
    val coroutineScope = koin.get<CoroutineScope>(CoreDI.appScopeQualifier)
    return koin.get<GetCategoriesFlow>().invoke().onEach {
        callback(it)
    }.launchIn(coroutineScope)
}

/**
 * The callback runs only after the use case returns. If the use case throws, the callback is
 * skipped.
 */
fun changeCategoryStatus(categoryId: Long, activated: Boolean, callback: () -> Unit) {
    val coroutineScope = koin.get<CoroutineScope>(CoreDI.appScopeQualifier)
    val useCase = koin.get<ChangeCategoryStatus>()
    coroutineScope.launch {
        useCase.invoke(ChangeCategoryStatus.Params(categoryId, activated))
        callback()
    }
}

/**
 * Runs synchronously over every pack's categories. It returns the title of the first category with
 * a matching id, or null when there is none.
 */
fun getAppCategoryTitle(appCategoryId: Long): String? {
    val getCategories = koin.get<GetCategories>()
    return getCategories().flatMap { it.categories }.find { it.id == appCategoryId }?.title
}

/**
 * Disposes the app components and logs out the support user first. The account logout then repeats
 * every second for as long as it fails with a network error; any other error counts as logged out.
 * Only after that are the home view model disposed and the UI finished.
 */
fun logout() {
    AppComponent.scope.launch {
        App.get().disposeComponents()
        val logOutUseCase = koin.get<Logout>()
        val logoutSupport = koin.get<LogoutCustomerSupportUser>()
        logoutSupport()
        var loggedOut = false
        while (!loggedOut) {
            runCatching {
                logOutUseCase()
                loggedOut = true
            }.onFailure {
                if (it is NetworkingError) {
                    delay(1_000)
                } else {
                    loggedOut = true
                }
            }
        }
        App.disposeHomeViewModel()
        App.uiComponent().finish()
    }
}

/**
 * Triggers a full logout for every emitted state that isn't logged in, so repeated logged-out
 * states each launch logout again.
 */
fun observeSession(): Job = koin.get<AppViewModel>().stateFlow
    .onEach { state ->
        L.d("UiComponent", "App state changed. IsLoggedIn: ${state.isLoggedIn}")
        if (!state.isLoggedIn) {
            L.d("UiComponent", "Logout and dispose all components.")
            logout()
        }
    }.launchIn(AppComponent.scope)

/**
 * Hands the throwable to the shared error manager.
 */
fun pushError(t: Throwable) {
    koin.get<ErrorManager>().pushError(t)
}

/**
 * Wraps plain text as a raw UI text error, so it is shown without a resource lookup.
 */
fun pushUiTextError(text: String) {
    koin.get<ErrorManager>().pushError(UiTextError(uiTextRaw(text)))
}

/**
 * Each View gets one scope, created on first access and kept in the view_coroutine_scope tag, so
 * later reads return the same instance. The scope is also registered as an attach-state listener.
 * A tag holding something other than a CoroutineScope is replaced.
 */
val View.viewScope: CoroutineScope
    get() {
        var scope = getTag(R.id.view_coroutine_scope) as? CoroutineScope
        if (scope == null) {
            scope = ViewCoroutineScope()
            setTag(R.id.view_coroutine_scope, scope)
            addOnAttachStateChangeListener(scope)
        }
        return scope
    }
