/*
 * Holds a login reply decoded with kotlinx.serialization; only id is required, and any other
 * missing field becomes null.
 */
package com.quasavio.taksojuht.ee.shared.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Without a SerialName, token is keyed by its own property name, and this plain class gets no
 * generated copy.
 */
@Serializable
class LoginResponseDTO(
    @SerialName("id")
    val id: Long,
    @SerialName("name")
    val name: String? = null,
    @SerialName("radius")
    val radius: Boolean? = null,
    @SerialName("radius_val")
    val radiusVal: Int? = null,
    val token: String? = null
) {
    // Same response with only the token replaced.
    fun copy(token: String?): LoginResponseDTO =
        LoginResponseDTO(id, name, radius, radiusVal, token)
}
