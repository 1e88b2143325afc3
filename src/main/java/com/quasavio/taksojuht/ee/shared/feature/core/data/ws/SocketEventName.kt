package com.quasavio.taksojuht.ee.shared.feature.core.data.ws

/**
 * The socket events the shared layer handles, by their name on the wire.
 */
enum class SocketEventName(val value: String) {
    DriverStateChangedV2("driver_state_changed_v2"),
    DealNeedOfferAccepted("deal_need_offer_accepted"),
}
