package com.quasavio.taksojuht.ee.shared.feature.core.domain.model

/**
 * The payment a trip is set to; id is the payment method's type id on the server.
 */
enum class PaymentType(val id: Int) {
    Cash(1),
    CardTerminal(2);

    companion object
}

/** Null for a type id that has no entry here. */
fun PaymentType.Companion.fromId(id: Int): PaymentType? = PaymentType.values().find { it.id == id }
