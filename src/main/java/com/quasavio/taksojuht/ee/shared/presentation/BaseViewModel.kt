package com.quasavio.taksojuht.ee.shared.presentation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * A view model's work runs in its scope on the main thread, until clear() cancels it.
 */
abstract class BaseViewModel {
    val scope: CoroutineScope = MainScope()

    fun clear() {
        scope.cancel()
    }
}
