package com.quasavio.taksojuht.ee.shared.feature.trip.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * POST /api/v3/tasks/{id}/reject; reasonNeeded tells whether the driver is asked for a reason.
 */
@Serializable
class RejectBodyDTO(@SerialName("reason_needed") val reasonNeeded: Boolean)
