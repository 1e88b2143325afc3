package com.quasavio.taksojuht.ee.shared.feature.core.data.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One point of a trip's route: the pickup first, then the stops in `order`.
 */
@Serializable
class RouteWaypointDTO(
    val id: Long,
    val lat: Double,
    val lng: Double,
    val address: String? = null,
    @SerialName("is_visited") val isVisited: Boolean? = null,
    @SerialName("formatted_address") val formattedAddress: String? = null,
    val order: Int = 0,
)
