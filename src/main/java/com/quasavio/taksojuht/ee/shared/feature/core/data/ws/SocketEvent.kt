/*
 * Pairs a recognized socket event name with its optional raw payload.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.data.ws

data class SocketEvent(
    val name: SocketEventName,
    val data: String?
)
