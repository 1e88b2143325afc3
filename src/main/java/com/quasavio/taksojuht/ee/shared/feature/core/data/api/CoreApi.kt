/*
 * Declares the server calls for app and driver settings, the driver's state, working radius, chain
 * rides, categories and pong. CoreDI provides it by casting the TgApi singleton.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.data.api

import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.AppSettingsDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.CategoryPackDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.CategoryStatusBodyDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.DispatcherExcludeBodyDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.DriverSettingsDTO

/**
 * The server calls behind the driver's live state. Calls that change the driver answer with the
 * driver's state.
 */
interface CoreApi {
    suspend fun appSettings(body: AppSettingsBodyDTO): AppSettingsDTO
    suspend fun driverSettings(): DriverSettingsDTO
    suspend fun changeDispatcherExclude(body: DispatcherExcludeBodyDTO): StateDTO
    /**
     * Sends no body yet still answers with the driver's state.
     */
    suspend fun syncPing(): StateDTO
    suspend fun syncState(body: StateDTO): StateDTO
    suspend fun syncWorkingRadius(body: WorkingRadiusDTO): StateDTO
    suspend fun syncAllowChainRides(body: AllowChainRidesBodyDTO): StateDTO
    /**
     * May yield null as well as an empty list; toCategoryPacks needs a non-null list.
     */
    suspend fun categories(): List<CategoryPackDTO>?
    suspend fun changeCategoryStatus(categoryId: Long, body: CategoryStatusBodyDTO)
    /**
     * apiVersion travels apart from the body.
     */
    suspend fun pong(apiVersion: String, pongDTO: PongDTO)
}
