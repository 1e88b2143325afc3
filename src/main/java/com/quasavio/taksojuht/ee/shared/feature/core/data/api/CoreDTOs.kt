package com.quasavio.taksojuht.ee.shared.feature.core.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sent as the query parameters app_id, version, platform and platform_version.
 */
class AppSettingsBodyDTO(
    val appId: String,
    val appVersion: String,
    val platform: String,
    val platformVersion: String,
)

/**
 * The driver's state ("free" or "busy") as the server sends it in replies and socket events.
 */
@Serializable
class StateDTO(
    val state: String? = null,
    @SerialName("forced_busy_until") val forcedBusyUntil: String? = null,
)

@Serializable
class WorkingRadiusDTO(@SerialName("radius") val meters: Int)

@Serializable
class AllowChainRidesBodyDTO(val allowed: Boolean)

@Serializable
class PongDTO(
    val action: String?,
    @SerialName("driver_id") val id: Long?,
    @SerialName("task_id") val taskId: Long?,
)
