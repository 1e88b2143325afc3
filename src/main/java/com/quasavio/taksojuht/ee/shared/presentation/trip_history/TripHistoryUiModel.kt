/*
 * Display row for one trip, identified by id. Every text field is nullable, and three booleans
 * carry the options menu flags.
 */
package com.quasavio.taksojuht.ee.shared.presentation.trip_history

import com.quasavio.taksojuht.ee.shared.util.UiText

data class TripHistoryUiModel(
    val id: Long,
    val state: UiText?,
    val date: String?,
    val pickupAddress: String?,
    val dropAddress: String?,
    val paymentMethod: UiText?,
    val price: String?,
    val clientPhoneNumber: String?,
    val displayOptionsMenu: Boolean,
    val displayCallOption: Boolean,
    val displayPrintOption: Boolean,
)
