package com.quasavio.taksojuht.ee.shared.util

/**
 * String.format with the arguments given as a list.
 */
fun formatString(format: String, args: List<Any>): String = format.format(*args.toTypedArray())

object PaymentUtils {
    /**
     * The title of a payment method flag; null for a flag with no title.
     */
    fun makePaymentMethodTitle(method: String): UiText? = when (method) {
        "CASH" -> UiText.Raw("Cash")
        "CARD_TERMINAL" -> UiText.Raw("Card terminal")
        "EVERYPAY" -> UiText.Raw("Card")
        "MOBILE" -> UiText.Raw("Mobile")
        else -> null
    }
}

object TripUtils {
    /**
     * The title of a trip state id; null for a state with no title.
     */
    fun makeTripStateTitle(stateId: Int): UiText? = when (stateId) {
        3 -> UiText.Raw("On board")
        12 -> UiText.Raw("In place")
        else -> null
    }
}
