/*
 * A serializable record whose fields are all nullable with null defaults, so absent keys decode as
 * null; agreementId uses the serial name agreement_id.
 */
package com.quasavio.taksojuht.ee.shared.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ForusTokenDTO(
    @SerialName("agreement_id")
    val agreementId: Long? = null,
    val status: Boolean? = null,
    val tokens: Float? = null
)
