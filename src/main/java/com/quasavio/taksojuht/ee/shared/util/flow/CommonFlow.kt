/*
 * Wraps a Flow or a StateFlow in a concrete class that forwards every call to the wrapped flow by
 * delegation, with an extension function to wrap either kind.
 */
package com.quasavio.taksojuht.ee.shared.util.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

class CommonFlow<T>(private val origin: Flow<T>) : Flow<T> by origin

class CommonStateFlow<T>(private val origin: StateFlow<T>) : StateFlow<T> by origin

fun <T> Flow<T>.cFlow(): CommonFlow<T> = CommonFlow(this)

fun <T> StateFlow<T>.cStateFlow(): CommonStateFlow<T> = CommonStateFlow(this)
