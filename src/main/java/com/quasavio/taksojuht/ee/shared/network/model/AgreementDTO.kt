/*
 * Holds an agreement decoded with kotlinx.serialization; only id is required, and any absent field
 * becomes null.
 */
package com.quasavio.taksojuht.ee.shared.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The two Boolean flags are read from snake_case JSON keys through SerialName.
 */
@Serializable
class AgreementDTO(
    val id: Long,
    val title: String? = null,
    val content: String? = null,
    val version: String? = null,
    @SerialName("is_token_agreement")
    val isTokenAgreement: Boolean? = null,
    @SerialName("restrict_access_if_not_accepted")
    val restrictAccessIfNotAccepted: Boolean? = null
)
