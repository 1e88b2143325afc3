/*
 * Decodes an in-place reply with a paid-cancel flag, free minutes, a cancel price with currency,
 * and the in-place time kept as a raw string.
 */
package com.quasavio.taksojuht.ee.shared.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so a JSON key that is absent decodes without error.
 */
@Serializable
class InPlaceResponseDTO(
    @SerialName("is_paid_cancel") val isPaidCancel: Boolean? = null,
    @SerialName("free_min") val freeMin: Float? = null,
    @SerialName("cancel_price") val cancelPrice: Float? = null,
    val currency: CurrencyDTO? = null,
    @SerialName("in_place_at") val inPlaceAt: String? = null,
)
