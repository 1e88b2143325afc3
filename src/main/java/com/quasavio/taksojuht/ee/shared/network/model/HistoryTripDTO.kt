/*
 * Holds one past trip decoded from JSON by kotlinx.serialization: a required task plus an optional
 * client and currency. Nullable fields default to null, so a missing key decodes as null instead
 * of failing.
 */
package com.quasavio.taksojuht.ee.shared.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class HistoryTripDTO(
    val task: Task,
    val client: Client? = null,
    val currency: CurrencyDTO? = null,
) {
    /**
     * Only id has no default, so a task without "id" fails to decode.
     */
    @Serializable
    class Task(
        val id: Long,
        @SerialName("state_id") val stateId: Int? = null,
        @SerialName("start_address") val startAddress: String? = null,
        @SerialName("destination_address") val destinationAddress: String? = null,
        val price: Float? = null,
        @SerialName("paid_at") val paidAt: String? = null,
        @SerialName("payment_method") val paymentMethod: String? = null,
        @SerialName("print_enabled") val printEnabled: Boolean? = null,
    )

    @Serializable
    class Client(
        val name: String? = null,
        val phone: String? = null,
    )
}
