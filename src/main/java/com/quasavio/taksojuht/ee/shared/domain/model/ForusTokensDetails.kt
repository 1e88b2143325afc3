/*
 * Plain holder of token-collecting state; agreementId may be null, and nothing is checked.
 */
package com.quasavio.taksojuht.ee.shared.domain.model

class ForusTokensDetails(
    val agreementId: Long?,
    val collectingEnabled: Boolean,
    val collectedTokens: Int,
    val collectedTokensText: String,
    val nextTokenProgress: Float
)
