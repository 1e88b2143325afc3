package com.quasavio.taksojuht.ee.shared.feature.core.domain.errors

import com.quasavio.taksojuht.ee.shared.presentation.AppViewModel
import com.quasavio.taksojuht.ee.shared.util.UiText

/**
 * Errors reported from anywhere in the app go to the app-wide view model's error events.
 */
class ErrorManager(private val appViewModel: AppViewModel) {
    fun pushError(t: Throwable) = appViewModel.pushError(t)
}

/**
 * An error that is only a text to show.
 */
class UiTextError(val uiText: UiText) : Throwable()
