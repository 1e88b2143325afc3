package com.quasavio.taksojuht.ee.shared.feature.account.domain.model

/**
 * The driver's profile; a field the server leaves out is null.
 */
data class DriverProfile(
    val name: Field?,
    val email: Field?,
    val personalPhone: Field?,
    val workPhone: Field?,
    val bankAccount: Field?,
    val bankAccountHolder: Field?,
) {
    data class Field(val value: String?)
}
