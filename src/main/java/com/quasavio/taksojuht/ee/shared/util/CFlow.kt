/*
 * Wraps a Flow for callers without coroutines: watch collects it in the given scope, runs block
 * per value, and returns a Closeable that cancels collection.
 */
package com.quasavio.taksojuht.ee.shared.util

import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CFlow<T>(private val origin: Flow<T>) : Flow<T> by origin {
    fun watch(scope: CoroutineScope, block: (T) -> Unit): Closeable {
        val job = this.onEach { block.invoke(it) }.launchIn(scope)

        return Closeable { job.cancel() }
    }
}
