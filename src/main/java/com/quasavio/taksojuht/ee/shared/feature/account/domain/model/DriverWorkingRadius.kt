/*
 * The driver's working radius, off and at zero meters by default.
 */
package com.quasavio.taksojuht.ee.shared.feature.account.domain.model

import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.Meters

data class DriverWorkingRadius(
    val enabled: Boolean = false,
    val value: Meters = Meters(0),
)
