/*
 * Fetches the trip history and maps each trip to a row model for display. State, date, payment
 * method and price are built only when their source value is present, and stay null otherwise. A
 * usable phone number and the print flag decide which menu options the row offers.
 */
package com.quasavio.taksojuht.ee.shared.domain.use_case.trip

import co.touchlab.kermit.Logger

import com.quasavio.taksojuht.ee.shared.domain.repository.TripRepository
import com.quasavio.taksojuht.ee.shared.presentation.trip_history.TripHistoryUiModel
import com.quasavio.taksojuht.ee.shared.util.DateUtils
import com.quasavio.taksojuht.ee.shared.util.PaymentUtils
import com.quasavio.taksojuht.ee.shared.util.TripUtils
import com.quasavio.taksojuht.ee.shared.util.changeTimeZone
import com.quasavio.taksojuht.ee.shared.util.formatDDMMYYYYHHMM
import com.quasavio.taksojuht.ee.shared.util.formatString

class GetTripHistory(
    private val tripRepository: TripRepository,
    private val log: Logger,
) {
    suspend operator fun invoke(): List<TripHistoryUiModel> {
        log.d("Get Trip History")

        val history = tripRepository.fetchTripHistory()
        return history.map { item ->
            val phoneNumber = item.client?.phone?.takeIf { it.isNotBlank() && it != "N/A" }
            val hasPhoneNumber = phoneNumber != null

            // A missing printEnabled counts as not enabled.
            val isPrintEnabled = item.task.printEnabled == true
            val id = item.task.id

            val taskState = item.task.stateId?.let { TripUtils.makeTripStateTitle(it) }

            // Null when paidAt is missing or cannot be parsed; otherwise the time is moved by
            // changeTimeZone before formatting.
            val date = item.task.paidAt?.let { dateString ->
                DateUtils.parseDateTime(dateString)?.changeTimeZone()?.formatDDMMYYYYHHMM()
            }
            val startAddress = item.task.startAddress
            val destinationAddress = item.task.destinationAddress

            val paymentMethod =
                item.task.paymentMethod?.let { PaymentUtils.makePaymentMethodTitle(it) }

            // Two decimals followed by the currency sign, or no sign when the currency or its sign
            // is missing.
            val price = item.task.price?.let {
                formatString("%.2f%s", listOf(it, item.currency?.sign.orEmpty()))
            }

            TripHistoryUiModel(
                id = id,
                state = taskState,
                date = date,
                pickupAddress = startAddress,
                dropAddress = destinationAddress,
                paymentMethod = paymentMethod,
                price = price,
                clientPhoneNumber = phoneNumber,
                displayOptionsMenu = hasPhoneNumber || isPrintEnabled,
                displayCallOption = hasPhoneNumber,
                displayPrintOption = isPrintEnabled,
            )
        }
    }
}
