package com.quasavio.taksojuht.ee.shared.feature.deal.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A client accepted the driver's offer on a deal need; referenceId is the trip it became.
 */
@Serializable
class OnNeedOfferAccepted(val need: Need) {
    @Serializable
    class Need(@SerialName("reference_id") val referenceId: String)
}
