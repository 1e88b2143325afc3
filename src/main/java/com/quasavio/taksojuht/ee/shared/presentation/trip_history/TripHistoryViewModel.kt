/*
 * Abstract trip history contract that exposes state as a StateFlow and as a CFlow, and declares no
 * events or user actions.
 */
package com.quasavio.taksojuht.ee.shared.presentation.trip_history

import com.quasavio.taksojuht.ee.shared.presentation.BaseViewModel
import com.quasavio.taksojuht.ee.shared.util.CFlow
import kotlinx.coroutines.flow.StateFlow

abstract class TripHistoryViewModel : BaseViewModel() {
    abstract val stateFlow: StateFlow<TripHistoryUiState>
    abstract val iosStateFlow: CFlow<TripHistoryUiState>
}
