/*
 * Suspending trip contract with two error styles: history, reject and inPlace return DTOs and fail
 * by throwing, while the route and active-trip fetches wrap their outcome in Result, so callers
 * must handle both. fetchRoute can succeed with a null route.
 */
package com.quasavio.taksojuht.ee.shared.domain.repository

import com.quasavio.taksojuht.ee.shared.feature.trip.data.api.TripRouteDTO
import com.quasavio.taksojuht.ee.shared.feature.trip.data.api.dto.ActiveTripDTO
import com.quasavio.taksojuht.ee.shared.network.model.EmptyDTO
import com.quasavio.taksojuht.ee.shared.network.model.HistoryTripDTO
import com.quasavio.taksojuht.ee.shared.network.model.InPlaceResponseDTO

interface TripRepository {

    suspend fun fetchTripHistory(): List<HistoryTripDTO>
    suspend fun reject(id: Long, reasonNeeded: Boolean = false): EmptyDTO
    suspend fun inPlace(id: Long, lat: Double, lng: Double): InPlaceResponseDTO
    suspend fun fetchRoute(id: Long): Result<TripRouteDTO?>
    suspend fun fetchActiveTrips(): Result<List<ActiveTripDTO>>
    suspend fun fetchActiveTrip(id: Long): Result<ActiveTripDTO>
    suspend fun fetchAssignedScheduledTrips(): Result<List<ActiveTripDTO>>
}
