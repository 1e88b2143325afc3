/*
 * Request body whose flag is serialized under the JSON key "status".
 */
package com.quasavio.taksojuht.ee.shared.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class AcceptAgreementBodyDTO(
    @SerialName("status") val accepted: Boolean
)
