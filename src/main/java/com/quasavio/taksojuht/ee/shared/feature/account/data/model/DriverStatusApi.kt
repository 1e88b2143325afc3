/*
 * Maps DriverStatus to and from the server's state strings.
 */
package com.quasavio.taksojuht.ee.shared.feature.account.data.model

import com.quasavio.taksojuht.ee.shared.feature.account.domain.model.DriverStatus

/**
 * Any value other than "free", an unknown one included, becomes Busy.
 */
fun DriverStatus.Companion.fromApiValue(value: String, forcedBusyUntil: String?): DriverStatus =
    if (value == "free") DriverStatus.Free else DriverStatus.Busy(forcedBusyUntil)

fun DriverStatus.toApiValue(): String = when (this) {
    DriverStatus.Free -> "free"
    is DriverStatus.Busy -> "busy"
}
