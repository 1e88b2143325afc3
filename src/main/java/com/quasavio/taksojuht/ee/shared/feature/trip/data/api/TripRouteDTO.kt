package com.quasavio.taksojuht.ee.shared.feature.trip.data.api

import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.RouteWaypointDTO
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A trip's route: its waypoints in order, and whether in-app navigation may follow it.
 */
@Serializable
class TripRouteDTO(
    val points: List<RouteWaypointDTO> = emptyList(),
    @SerialName("is_navigation_enabled") val isNavigationEnabled: Boolean? = null,
    @SerialName("route_token") val routeToken: String? = null,
)
