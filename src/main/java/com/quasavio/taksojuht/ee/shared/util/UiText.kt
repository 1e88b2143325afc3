package com.quasavio.taksojuht.ee.shared.util

/**
 * A text for the UI, resolved to a string by the platform.
 */
sealed interface UiText {
    data class Raw(val value: String) : UiText
}
