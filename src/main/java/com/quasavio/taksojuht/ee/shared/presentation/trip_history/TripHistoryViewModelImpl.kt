/*
 * Loads trip history once at construction and publishes it as TripHistoryUiState through a state
 * flow, also exposed wrapped for iOS. The load marks loading, fetches, then stores the items; any
 * failure goes to the shared AppViewModel, and the finally step clears the flag.
 */
package com.quasavio.taksojuht.ee.shared.presentation.trip_history

import com.quasavio.taksojuht.ee.shared.domain.use_case.trip.GetTripHistory
import com.quasavio.taksojuht.ee.shared.presentation.AppViewModel
import com.quasavio.taksojuht.ee.shared.util.CFlow
import com.quasavio.taksojuht.ee.shared.util.wrap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class TripHistoryViewModelImpl : TripHistoryViewModel(), KoinComponent {
    private val getHistory: GetTripHistory by inject()
    private val appViewModel: AppViewModel by inject()

    override val stateFlow: MutableStateFlow<TripHistoryUiState> =
        MutableStateFlow(TripHistoryUiState())
    /**
     * Wraps the same flow, so iOS watchers see every update made to stateFlow.
     */
    override val iosStateFlow: CFlow<TripHistoryUiState> = stateFlow.wrap()

    init {
        loadData()
    }

    private fun loadData() {
        scope.launch {
            stateFlow.update { it.copy(loading = true) }

            try {
                val result = getHistory()

                stateFlow.update { it.copy(loading = false, items = result) }
            } catch (t: Throwable) {
                // On failure the items keep their prior value; loading is cleared below.
                appViewModel.pushError(t)
            } finally {
                // Only replace the state if it is still marked as loading
                stateFlow.update { if (it.loading) it.copy(loading = false) else it }
            }
        }
    }
}
