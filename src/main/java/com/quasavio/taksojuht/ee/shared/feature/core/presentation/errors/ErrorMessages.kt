package com.quasavio.taksojuht.ee.shared.feature.core.presentation.errors

import com.quasavio.taksojuht.ee.shared.feature.core.domain.errors.UiTextError
import com.quasavio.taksojuht.ee.shared.util.UiText
import com.quasavio.taksojuht.ee.shared.util.uiTextRaw

/**
 * The text to show for an error: its own text, else its message; null when it has neither.
 */
fun Throwable.toDisplayMessage(): UiText? =
    if (this is UiTextError) uiText else message?.takeIf(String::isNotBlank)?.let(::uiTextRaw)
