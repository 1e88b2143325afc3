package com.quasavio.taksojuht.ee.shared.feature.trip.presentation.scheduled.widget

import com.quasavio.taksojuht.ee.shared.domain.repository.TripRepository
import com.quasavio.taksojuht.ee.shared.presentation.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The bookings badge: how many scheduled trips the server has assigned to the driver, loaded once
 * on creation.
 */
class ScheduledTripsWidgetViewModel(tripRepository: TripRepository) : BaseViewModel() {
    data class State(val assignedTripsCount: Int = 0)

    private val _stateFlow = MutableStateFlow(State())
    val stateFlow: StateFlow<State> = _stateFlow

    init {
        scope.launch {
            tripRepository.fetchAssignedScheduledTrips().onSuccess { _stateFlow.value = State(it.size) }
        }
    }
}
