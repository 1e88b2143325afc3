/*
 * Login request body for kotlinx.serialization; all four fields are required, and appId goes out
 * under the key app_id.
 */
package com.quasavio.taksojuht.ee.shared.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class LoginBodyDTO(
    val username: String,
    val password: String,
    val namespace: String,
    @SerialName("app_id") val appId: String,
)
