/*
 * Wraps strings as UiText and resolves them; a Raw text resolves to its stored value.
 */
package com.quasavio.taksojuht.ee.shared.util

import android.content.Context

fun uiTextRaw(value: String): UiText = UiText.Raw(value)

fun UiText.asString(context: Context): String = when (this) {
    is UiText.Raw -> value
}
