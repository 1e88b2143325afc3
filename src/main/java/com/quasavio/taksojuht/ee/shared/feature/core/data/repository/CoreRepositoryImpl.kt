/*
 * Holds the driver's core state (app settings, driver status, working radius and category packs)
 * in StateFlows and keeps it in line with the server through CoreApi calls and socket events. The
 * change methods write the new value to their flow first, then call the API; on success they
 * record the sync time, and on failure they restore the value they captured before the change. The
 * sync methods only write local state. API responses that carry a state string, and
 * DriverStateChangedV2 socket events collected from init, go through syncWithState into the driver
 * status. refreshAppSettings merges fresh settings with the driver flags it already had, then
 * starts a background fetch with retries that overwrites those flags.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.data.repository

import co.touchlab.kermit.Logger

import com.quasavio.taksojuht.ee.shared.AppInfo
import com.quasavio.taksojuht.ee.shared.feature.account.data.model.fromApiValue
import com.quasavio.taksojuht.ee.shared.feature.account.data.model.toApiValue
import com.quasavio.taksojuht.ee.shared.feature.account.domain.model.DriverStatus
import com.quasavio.taksojuht.ee.shared.feature.account.domain.model.DriverWorkingRadius
import com.quasavio.taksojuht.ee.shared.feature.account.domain.model.getName
import com.quasavio.taksojuht.ee.shared.feature.account.domain.model.isSame
import com.quasavio.taksojuht.ee.shared.feature.core.data.getApiResLog
import com.quasavio.taksojuht.ee.shared.feature.core.data.wrapApiCallAsResult
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.AllowChainRidesBodyDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.AppSettingsBodyDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.CoreApi
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.PongDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.StateDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.WorkingRadiusDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.CategoryStatusBodyDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.DispatcherExcludeBodyDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.DriverSettingsDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.ws.SocketEventName
import com.quasavio.taksojuht.ee.shared.feature.core.data.ws.SocketEventsManager
import com.quasavio.taksojuht.ee.shared.domain.errors.NetworkingError
import com.quasavio.taksojuht.ee.shared.domain.errors.RemoteApiError
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.AppSettings
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.CategoryPack
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.Meters
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.hasActiveDealCategory
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.toCategoryPacks
import com.quasavio.taksojuht.ee.shared.feature.core.domain.repository.CoreRepository
import com.quasavio.taksojuht.ee.shared.util.RetryConfig

import io.ktor.http.HttpStatusCode

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

internal class CoreRepositoryImpl(
    private val api: CoreApi,
    private val appInfo: AppInfo,
    private val coroutineScope: CoroutineScope,
    private val socketEvents: SocketEventsManager,
    private val json: Json,
    private val log: Logger,
) : CoreRepository {
    /**
     * Time of the last successful status-related sync. It stays at epoch zero until
     * updateLastStatusSyncAt first runs, and dispose puts it back to zero.
     */
    private data class CoreState(
        val lastSyncAt: Instant = Instant.fromEpochMilliseconds(0),
    )

    /**
     * Handle to the single driver-settings fetch that may be in flight. Each new fetch cancels the
     * previous one, and dispose cancels it.
     */
    private var fetchDriverSettingsJob: Job? = null
    private val _coreStateFlow = MutableStateFlow(CoreState())

    /**
     * Null until the first successful refresh. While it is null, every copy-based update below
     * leaves it null.
     */
    private val _appSettings = MutableStateFlow<AppSettings?>(null)
    override val appSettingsFlow: StateFlow<AppSettings?> = _appSettings

    /**
     * The status starts as Busy until the server, a socket event or a change request replaces it.
     */
    private val _driverStatusFlow = MutableStateFlow<DriverStatus>(DriverStatus.Busy())
    override val driverStatusFlow: StateFlow<DriverStatus> = _driverStatusFlow

    private val _driverRadiusFlow = MutableStateFlow(DriverWorkingRadius())
    override val driverRadiusFlow: StateFlow<DriverWorkingRadius> = _driverRadiusFlow

    private val _categoriesFlow = MutableStateFlow<List<CategoryPack>>(emptyList())
    override val categoriesFlow: StateFlow<List<CategoryPack>> = _categoriesFlow

    /**
     * Collection lasts as long as coroutineScope does. Launching it here means state events are
     * handled from construction onward, with no separate start call.
     */
    init {
        coroutineScope.launch {
            listenSocketEvents()
        }
    }

    override val lastStatusSyncAt: Instant
        get() = _coreStateFlow.value.lastSyncAt

    override suspend fun refreshAppSettings(): Result<Unit> {
        log.i("Refresh app settings")

        return wrapApiCallAsResult {
            api.appSettings(
                AppSettingsBodyDTO(
                    appId = appInfo.appId,
                    appVersion = appInfo.appVersion,
                    platform = appInfo.platform,
                    platformVersion = appInfo.platformVersion,
                ),
            )
        }
            .map(AppSettings::fromRemote)
            .onSuccess { appSettings ->
                log.i("Refresh app settings succeeded. Settings: $appSettings.")

                // Previous values of the three driver flags win over the freshly decoded ones, so
                // flags already set by fetchDriverSettings are not reset by this refresh. On the
                // first load the previous settings are null and the remote values are used.
                // Example: if the previous appTasksAllowed is false and the remote value is true,
                // it stays false until the driver-settings fetch rewrites it. The deal flag is
                // recomputed from the categories held now.
                _appSettings.update { previousSettings ->
                    appSettings.copy(
                        appTasksAllowed = previousSettings?.appTasksAllowed ?: appSettings.appTasksAllowed,
                        toggleReceiveTasksFromOtherDispatchersAllowed = previousSettings?.toggleReceiveTasksFromOtherDispatchersAllowed
                            ?: appSettings.toggleReceiveTasksFromOtherDispatchersAllowed,
                        receiveTasksFromOtherDispatchers = previousSettings?.receiveTasksFromOtherDispatchers
                            ?: appSettings.receiveTasksFromOtherDispatchers,
                        hasActiveDealCategory = _categoriesFlow.value.hasActiveDealCategory(),
                    )
                }

                // This is launched in coroutineScope, so this function returns its result before
                // the driver settings arrive.
                fetchDriverSettings()
            }
            .onFailure {
                log.e("Refresh app settings failed: ${getApiResLog(it)}")
            }
            .map { }
    }

    override suspend fun toggleReceiveTasksFromOtherDispatchers(receive: Boolean): Result<Unit> {
        log.i("Toggle ReceiveTasksFromOtherDispatchers. Receive: $receive.")

        return wrapApiCallAsResult {
            // The API expects an exclusion flag, so the value is inverted: receive = true sends
            // dispatcherExclude = false.
            api.changeDispatcherExclude(
                DispatcherExcludeBodyDTO(
                    dispatcherExclude = !receive,
                ),
            )
        }
            .onSuccess { stateDTO ->
                log.i("Toggle ReceiveTasksFromOtherDispatchers succeeded.")

                // The local flag is set only after the server accepts the change. If settings were
                // never loaded, they stay null.
                _appSettings.update { previousSettings ->
                    previousSettings?.copy(
                        receiveTasksFromOtherDispatchers = receive,
                    )
                }

                // Driver status is resynced only when the response actually carries a state
                // string.
                if (stateDTO.state != null) syncWithState(stateDTO)
            }
            .onFailure {
                log.e("Toggle ReceiveTasksFromOtherDispatchers failed. Error: ${getApiResLog(it)}")
            }
            .map { }
    }

    override suspend fun sendSyncPing(): Result<Unit> {
        log.i("sending sync ping")

        return wrapApiCallAsResult {
            api.syncPing()
        }
            .onSuccess {
                log.i("successfully sent sync ping")
                // A successful ping counts as a sync, which moves lastStatusSyncAt forward even if
                // the status itself does not change.
                updateLastStatusSyncAt()

                if (it.state != null) syncWithState(it)
            }
            .onFailure {
                log.e("failed to send sync ping: ${getApiResLog(it)}")
            }
            .map { }
    }

    /**
     * Updates local state only. The sync time can move forward even when the status is unchanged,
     * because that step runs before the isSame check.
     */
    override fun syncDriverStatus(status: DriverStatus, updateLastSyncAt: Boolean) {
        val currentStatus = _driverStatusFlow.value
        log.i("syncing driver status from ${currentStatus.getName()} to ${status.getName()}")

        if (updateLastSyncAt) {
            updateLastStatusSyncAt()
        }

        if (status.isSame(currentStatus)) return

        _driverStatusFlow.update { status }
    }

    override suspend fun changeDriverStatus(status: DriverStatus): Result<Unit> {
        val currentStatus = _driverStatusFlow.value
        log.i("changing driver status from ${currentStatus.getName()} to ${status.getName()}")

        // Returns at once with no request when isSame reports that the requested status matches
        // the current one.
        if (status.isSame(currentStatus)) return Result.success(Unit)

        // Optimistic update: observers see the new status while the request is in flight.
        // currentStatus, captured above, is what a failure restores.
        _driverStatusFlow.update { status }

        return wrapApiCallAsResult {
            api.syncState(StateDTO(status.toApiValue()))
        }
            .onSuccess { stateDTO ->
                log.i("successfully changed driver status")
                updateLastStatusSyncAt()

                // When the response carries a state, the server's status wins. Otherwise the
                // requested status is confirmed. Both paths go through syncDriverStatus, which
                // skips a value equal to the current one.
                stateDTO.state?.let { syncWithState(stateDTO) }
                    ?: syncDriverStatus(status)
            }
            .onFailure {
                log.e("failed to change driver status: ${getApiResLog(it)}")
                syncDriverStatus(currentStatus)
            }
            .map { }
    }

    /**
     * A null argument keeps the previous field. For example, enabled = null with radius = 500
     * changes only value, and only the values are logged.
     */
    override fun syncWorkingRadius(enabled: Boolean?, radius: Meters?) {
        _driverRadiusFlow.update { prev ->
            val updated = prev.copy(
                enabled = enabled ?: prev.enabled,
                value = radius ?: prev.value,
            )

            if (enabled != null) {
                log.i("syncing driver working radius from $prev to $updated")
            } else {
                log.i("syncing driver working radius from ${prev.value} to ${updated.value}")
            }

            return@update updated
        }
    }

    override suspend fun changeWorkingRadius(radius: Meters): Result<Unit> {
        val currentRadius = _driverRadiusFlow.value.value
        log.i("changing working radius from $currentRadius to $radius")

        // Returns early with no request when the radius is equal to the current one.
        if (radius == currentRadius) return Result.success(Unit)

        // Only the radius value changes optimistically. The enabled flag is left as it is.
        _driverRadiusFlow.update { prev -> prev.copy(value = radius) }

        return wrapApiCallAsResult {
            api.syncWorkingRadius(WorkingRadiusDTO(radius.value))
        }
            .onSuccess {
                log.i("successfully changed working radius")
                updateLastStatusSyncAt()

                if (it.state != null) syncWithState(it)
            }
            .onFailure {
                log.e("failed to change working radius: ${getApiResLog(it)}")
                // On failure only the old value is restored, because enabled = null keeps whatever
                // enabled holds now.
                syncWorkingRadius(enabled = null, radius = currentRadius)
            }
            .map { }
    }

    override fun syncAllowChainRides(allowed: Boolean) {
        // If settings were never loaded, prev is null, updated is null, and the value is dropped.
        _appSettings.update { prev ->
            val updated = prev?.copy(appChainRideAllowed = allowed)
            log.i("syncing driver chain ride allowed from ${prev?.appChainRideAllowed} to ${updated?.appChainRideAllowed}")
            return@update updated
        }
    }

    override suspend fun changeAllowChainRides(allowed: Boolean): Result<Unit> {
        val currentAllowed = _appSettings.value?.appChainRideAllowed
        log.i("changing chain ride allowed from $currentAllowed to $allowed")

        // With unloaded settings, currentAllowed is null, so any Boolean passes this check. The
        // optimistic write then does nothing, and a failure restores nothing.
        if (allowed == currentAllowed) return Result.success(Unit)

        syncAllowChainRides(allowed)

        return wrapApiCallAsResult {
            api.syncAllowChainRides(AllowChainRidesBodyDTO(allowed))
        }
            .onSuccess {
                log.i("successfully changed chain ride allowed")
                updateLastStatusSyncAt()

                if (it.state != null) syncWithState(it)
            }
            .onFailure {
                log.e("failed to change chain ride allowed: ${getApiResLog(it)}")
                currentAllowed?.let { syncAllowChainRides(it) }
            }
            .map { }
    }

    override suspend fun refreshCategories(): Result<List<CategoryPack>> {
        log.i("refreshing categories")

        // A null list from the API becomes empty. Because mapCatching is used, anything
        // toCategoryPacks throws turns into a failed Result rather than escaping.
        return wrapApiCallAsResult {
            api.categories()
        }
            .mapCatching { it.orEmpty().toCategoryPacks() }
            .onSuccess { categories ->
                log.i("successfully refreshed categories")

                // The whole category list is replaced. The deal flag in settings is then
                // recomputed from the new list, and settings that are null stay null.
                _categoriesFlow.update { categories }

                _appSettings.update { prev ->
                    prev?.copy(hasActiveDealCategory = categories.hasActiveDealCategory())
                }
            }
            .onFailure {
                log.e("failed to refresh categories: ${getApiResLog(it)}")
            }
    }

    override suspend fun changeCategoryStatus(categoryId: Long, status: Boolean): Result<Unit> {
        log.i("${if (status) "activating" else "deactivating"} category #$categoryId")

        return wrapApiCallAsResult {
            api.changeCategoryStatus(categoryId, CategoryStatusBodyDTO(status))
        }
            .onSuccess {
                log.i("successfully ${if (status) "activated" else "deactivated"} category")

                // There is no optimistic update here: local flags change only after the server
                // succeeds. Every category in every pack with a matching id is updated. An unknown
                // id leaves the list equal to the old one.
                _categoriesFlow.update { categoryPacks ->
                    categoryPacks.map { categoryPack ->
                        categoryPack.copy(
                            categories = categoryPack.categories.map { category ->
                                if (category.id == categoryId) category.copy(isActive = status)
                                else category
                            },
                        )
                    }
                }

                // This reads the flow just updated above, so the deal flag reflects the new active
                // state.
                _appSettings.update { prev ->
                    prev?.copy(hasActiveDealCategory = _categoriesFlow.value.hasActiveDealCategory())
                }
            }
            .onFailure {
                log.e("failed to ${if (status) "activate" else "deactivate"} category: ${getApiResLog(it)}")
            }
    }

    override suspend fun sendPong(
        action: String?,
        driverId: Long?,
        taskId: Long?,
    ): Result<Unit> {
        // The Result is returned as is. Apart from logging, nothing local changes on either
        // outcome.
        log.i("sending pong for $action with taskId #$taskId")

        return wrapApiCallAsResult {
            api.pong(
                apiVersion = appInfo.socketApiVersion,
                pongDTO = PongDTO(action = action, id = driverId, taskId = taskId),
            )
        }
            .onSuccess {
                log.i("successfully sent pong")
            }
            .onFailure {
                log.e("failed to send pong: ${getApiResLog(it)}")
            }
    }

    /**
     * Cancelling first stops a pending retry loop from writing driver flags into the settings
     * reset below.
     */
    override fun dispose() {
        fetchDriverSettingsJob?.cancel()
        _coreStateFlow.update { CoreState() }
        // Settings are reset to defaults decoded from a null DTO rather than to null, so the
        // copy-based updates keep working after dispose.
        _appSettings.update { AppSettings.fromRemote(dto = null) }
        _driverRadiusFlow.update { DriverWorkingRadius() }
        _categoriesFlow.update { emptyList() }
    }

    /**
     * The default is evaluated at each call, so callers without an argument stamp the current
     * time.
     */
    private fun updateLastStatusSyncAt(
        lastSyncAt: Instant = Clock.System.now(),
    ) {
        _coreStateFlow.update { prevState ->
            prevState.copy(lastSyncAt = lastSyncAt)
        }
    }

    private fun fetchDriverSettings() {
        fetchDriverSettingsJob?.cancel()
        // Runs in coroutineScope, not in the caller's coroutine, so it outlives the
        // refreshAppSettings call that started it.
        fetchDriverSettingsJob = coroutineScope.launch {
            val retryConfig = RetryConfig.default

            var networkRetryCount = 0
            var retryTooManyRequestsCount = 0
            var retryRemoteSystemError = 0
            // Delay in milliseconds before the next attempt. It doubles after each retry (200,
            // 400, 800 and so on) and is shared by all error kinds.
            var delayDuration: Long = 200

            // Retries with a doubling delay on network, rate-limit and server errors
            var retry: Boolean
            var result: Result<DriverSettingsDTO>
            do {
                retry = false
                log.i("Fetch driver settings.")
                result = wrapApiCallAsResult { api.driverSettings() }
                    .onFailure { log.e("Failed to fetch driver settings. Error: ${getApiResLog(it)}") }

                // Each error kind has its own counter. A limit of N allows up to N retries of that
                // kind, so the total number of attempts can exceed any single limit. Cancellation,
                // and any error type not listed, leave retry false and end the loop. A final
                // failure changes no state.
                result.onFailure { error ->
                    when (error) {
                        is CancellationException -> return@launch

                        is NetworkingError -> {
                            if (networkRetryCount == retryConfig.retriesOnNetworkError) return@launch
                            networkRetryCount++
                            retry = true
                        }

                        is RemoteApiError.ClientOrigin -> {
                            // Client-side errors are retried only when they mean too many
                            // requests. Any other client error stops the fetch.
                            if (!error.isTooManyRequests || retryTooManyRequestsCount == retryConfig.retriesOnTooManyRequests) {
                                return@launch
                            }

                            retryTooManyRequestsCount++
                            retry = true
                        }

                        is RemoteApiError.RemoteSystem -> {
                            // Only statuses of 500 or above are retried. Lower statuses end the
                            // fetch, as does reaching the retry limit.
                            if (error.status.value < HttpStatusCode.InternalServerError.value ||
                                retryRemoteSystemError == retryConfig.retriesOnServerError
                            ) {
                                return@launch
                            }

                            retryRemoteSystemError++
                            retry = true
                        }
                    }
                }

                if (retry) {
                    delay(delayDuration)
                    delayDuration *= 2
                }
            } while (retry)

            // Exclude flags are inverted into allow flags, and a null counts as false. For
            // example, appExclude = null gives appTasksAllowed = true, and allowDispatcherExclude
            // = null gives a toggle that is not allowed. Settings that are still null stay null.
            result.onSuccess {
                log.i("Successfully fetched driver settings.")
                _appSettings.update { prev ->
                    prev?.copy(
                        appTasksAllowed = !(it.appExclude ?: false),
                        toggleReceiveTasksFromOtherDispatchersAllowed = it.allowDispatcherExclude ?: false,
                        receiveTasksFromOtherDispatchers = !(it.dispatcherExclude ?: false),
                    )
                }
            }
        }
    }

    private suspend fun listenSocketEvents() {
        // This suspends for as long as the events flow keeps emitting. Only DriverStateChangedV2
        // events that carry data are used. Other events are ignored.
        socketEvents.events.collect { socketEvent ->
            when (socketEvent.name) {
                SocketEventName.DriverStateChangedV2 -> {
                    socketEvent.data?.let { data ->
                        parse<StateDTO>(data)?.let(::processStateChangedSocketEvent)
                    }
                }
                else -> Unit
            }
        }
    }

    private fun processStateChangedSocketEvent(data: StateDTO) {
        log.i("Process StateChanged socket event")

        syncWithState(data)
    }

    private fun syncWithState(state: StateDTO) {
        // The state string and forcedBusyUntil are converted together. The result goes through
        // syncDriverStatus, so a status equal to the current one is skipped and no sync time is
        // recorded.
        val status = DriverStatus.fromApiValue(state.state ?: "", state.forcedBusyUntil)
        syncDriverStatus(status)
    }

    /**
     * Being reified, T lets the serializer be looked up in the Json instance's module at each call
     * site. A decode error is logged and turned into null, so one malformed event does not stop
     * collection.
     */
    private inline fun <reified T> parse(jsonData: String): T? {
        return runCatching {
            json.decodeFromString(json.serializersModule.serializer<T>(), jsonData)
        }
            .onFailure { log.e("Error caught while parsing socket event: ${it.message}") }
            .getOrNull()
    }
}
