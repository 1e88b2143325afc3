/*
 * A distance in whole meters, kept apart from plain Int.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.domain.model

data class Meters(val value: Int)
