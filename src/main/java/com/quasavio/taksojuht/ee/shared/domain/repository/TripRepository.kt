package com.quasavio.taksojuht.ee.shared.domain.repository

import com.quasavio.taksojuht.ee.shared.network.model.EmptyDTO
import com.quasavio.taksojuht.ee.shared.network.model.HistoryTripDTO
import com.quasavio.taksojuht.ee.shared.network.model.InPlaceResponseDTO

interface TripRepository {

    suspend fun fetchTripHistory(): List<HistoryTripDTO>
    suspend fun reject(id: Long): EmptyDTO
    /**
     * Takes the position as lat then lng; swapping these two Doubles still compiles.
     */
    suspend fun inPlace(id: Long, lat: Double, lng: Double): InPlaceResponseDTO
}
