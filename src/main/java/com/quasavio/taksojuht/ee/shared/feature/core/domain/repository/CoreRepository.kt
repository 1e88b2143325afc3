/*
 * The driver's live state is exposed as StateFlows, together with the calls that read or change
 * it. The sync methods are plain functions that return nothing. The change, refresh and send
 * methods suspend and report through a Result.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.domain.repository

import com.quasavio.taksojuht.ee.shared.feature.account.domain.model.DriverStatus
import com.quasavio.taksojuht.ee.shared.feature.account.domain.model.DriverWorkingRadius
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.AppSettings
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.CategoryPack
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.Meters
import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.Instant

/**
 * The driver's live state and its sync with the server.
 */
interface CoreRepository {
    val appSettingsFlow: StateFlow<AppSettings?>
    val driverStatusFlow: StateFlow<DriverStatus>
    val driverRadiusFlow: StateFlow<DriverWorkingRadius>
    val categoriesFlow: StateFlow<List<CategoryPack>>
    /**
     * Readable directly; syncDriverStatus changes it only when updateLastSyncAt is true.
     */
    val lastStatusSyncAt: Instant

    suspend fun refreshAppSettings(): Result<Unit>
    suspend fun toggleReceiveTasksFromOtherDispatchers(receive: Boolean): Result<Unit>
    suspend fun sendSyncPing(): Result<Unit>
    fun syncDriverStatus(status: DriverStatus, updateLastSyncAt: Boolean = false)
    suspend fun changeDriverStatus(status: DriverStatus): Result<Unit>
    /**
     * Either argument may be null.
     */
    fun syncWorkingRadius(enabled: Boolean?, radius: Meters?)
    suspend fun changeWorkingRadius(radius: Meters): Result<Unit>
    fun syncAllowChainRides(allowed: Boolean)
    suspend fun changeAllowChainRides(allowed: Boolean): Result<Unit>
    /**
     * The Result carries the refreshed packs.
     */
    suspend fun refreshCategories(): Result<List<CategoryPack>>
    suspend fun changeCategoryStatus(categoryId: Long, status: Boolean): Result<Unit>
    suspend fun sendPong(action: String?, driverId: Long?, taskId: Long?): Result<Unit>
    fun dispose()
}
