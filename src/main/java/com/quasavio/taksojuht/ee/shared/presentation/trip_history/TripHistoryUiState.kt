/*
 * Trip history snapshot that by default is not loading and has an empty item list.
 */
package com.quasavio.taksojuht.ee.shared.presentation.trip_history

data class TripHistoryUiState(
    val loading: Boolean = false,
    val items: List<TripHistoryUiModel> = listOf()
)
