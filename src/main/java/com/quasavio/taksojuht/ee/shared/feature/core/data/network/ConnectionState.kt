/*
 * A closed set of network states: Connected or Disconnected, both singletons.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.data.network

sealed interface ConnectionState

object Connected : ConnectionState

object Disconnected : ConnectionState
