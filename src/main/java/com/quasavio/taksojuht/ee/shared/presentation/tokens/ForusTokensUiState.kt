/*
 * Token screen snapshot that defaults to empty tokens, zero progress, not collecting and version
 * zero.
 */
package com.quasavio.taksojuht.ee.shared.presentation.tokens

data class ForusTokensUiState(
    val tokens: String = "",
    val progress: Float = 0f,
    val isCollecting: Boolean = false,
    val version: Int = 0,
)
