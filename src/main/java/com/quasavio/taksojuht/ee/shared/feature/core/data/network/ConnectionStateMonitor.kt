/*
 * Holds one app-wide connection state that starts as Connected and is replaced by onOffline and
 * onOnline; readers observe it through the read-only state flow.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.data.network

import com.quasavio.taksojuht.ee.shared.util.flow.CommonStateFlow
import com.quasavio.taksojuht.ee.shared.util.flow.cStateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Holds the current connection state, switched by [onOffline] and [onOnline].
 */
object ConnectionStateMonitor {
    private val _state: MutableStateFlow<ConnectionState> = MutableStateFlow(Connected)
    /**
     * Only this object can change the state, because only the read-only view is exposed.
     */
    val state: CommonStateFlow<ConnectionState> = _state.cStateFlow()

    fun onOffline() {
        _state.update {
            Disconnected
        }
    }

    fun onOnline() {
        _state.update {
            Connected
        }
    }
}
