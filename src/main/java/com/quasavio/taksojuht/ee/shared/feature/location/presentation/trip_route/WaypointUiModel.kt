package com.quasavio.taksojuht.ee.shared.feature.location.presentation.trip_route

import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.RouteWaypointDTO

/**
 * One stop of a trip as the route list shows it: its title and the waypoint it stands for.
 */
class WaypointUiModel(val title: String?, val data: RouteWaypointDTO)
