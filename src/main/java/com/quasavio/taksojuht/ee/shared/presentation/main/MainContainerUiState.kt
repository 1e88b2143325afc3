/*
 * Immutable screen snapshot whose defaults are empty driver strings and a null token agreement.
 */
package com.quasavio.taksojuht.ee.shared.presentation.main

data class MainContainerUiState(
    val driverName: String = "",
    val driverUsername: String = "",
    val presentedTokenAgreement: PresentedTokenAgreement? = null
) {
    data class PresentedTokenAgreement(
        val content: String,
        val tokens: String,
    )
}
