package com.quasavio.taksojuht.ee.shared.feature.account.domain.model

/**
 * A busy driver may be held busy by the server until forcedBusyUntil (ISO-8601).
 */
sealed class DriverStatus {
    object Free : DriverStatus()
    data class Busy(val forcedBusyUntil: String? = null) : DriverStatus()

    companion object
}

fun DriverStatus.getName(): String = when (this) {
    DriverStatus.Free -> "Free"
    is DriverStatus.Busy -> "Busy"
}

fun DriverStatus.isSame(other: DriverStatus): Boolean = this == other
