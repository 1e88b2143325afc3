/*
 * Request and reply bodies for the core category and driver-settings calls, using the server's
 * snake_case keys.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.data.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class CategoryStatusBodyDTO(val status: Boolean)

@Serializable
class DispatcherExcludeBodyDTO(@SerialName("dispatcher_exclude") val dispatcherExclude: Boolean)

/**
 * Every field defaults to null, so a reply that leaves out a key still decodes.
 */
@Serializable
class DriverSettingsDTO(
    @SerialName("app_exclude") val appExclude: Boolean? = null,
    @SerialName("allow_dispatcher_exclude") val allowDispatcherExclude: Boolean? = null,
    @SerialName("dispatcher_exclude") val dispatcherExclude: Boolean? = null,
)

/**
 * toCategoryPacks reads a null categories list as empty.
 */
@Serializable
class CategoryPackDTO(
    val id: Long,
    val title: String? = null,
    val categories: List<CategoryDTO>? = null,
)

/**
 * toCategoryPacks reads a missing isActive or isDeal as false.
 */
@Serializable
class CategoryDTO(
    val id: Long,
    val title: String? = null,
    @SerialName("is_active") val isActive: Boolean? = null,
    @SerialName("is_deal") val isDeal: Boolean? = null,
)
