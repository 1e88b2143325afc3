/*
 * Token agreement events: presenting one carries its content text, and dismissing carries nothing.
 */
package com.quasavio.taksojuht.ee.shared.presentation.tokens

sealed class ForusTokensUiEvent {
    class PresentTokenAgreement(val content: String) : ForusTokensUiEvent()
    object DismissTokenAgreement : ForusTokensUiEvent()
}
