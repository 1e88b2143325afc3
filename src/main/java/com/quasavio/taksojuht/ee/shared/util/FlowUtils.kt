/*
 * Extension that wraps any Flow as a CFlow for watch-based collection.
 */
package com.quasavio.taksojuht.ee.shared.util

import kotlinx.coroutines.flow.Flow

fun <T> Flow<T>.wrap() = CFlow(this)
