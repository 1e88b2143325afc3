package com.quasavio.taksojuht.ee.shared.presentation

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Runs block in the view model's scope, with loadingFlow true while it runs; a failure goes to
 * onError.
 */
fun BaseViewModel.doWork(
    loadingFlow: MutableStateFlow<Boolean>? = null,
    onError: (Throwable) -> Unit,
    block: suspend () -> Unit,
) {
    scope.launch {
        loadingFlow?.value = true
        try {
            block()
        } catch (t: Throwable) {
            onError(t)
        } finally {
            loadingFlow?.value = false
        }
    }
}
