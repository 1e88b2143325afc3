/*
 * Holds a decoded currency; id and sign must be present, while name and code default to null.
 */
package com.quasavio.taksojuht.ee.shared.network.model

import kotlinx.serialization.Serializable

@Serializable
class CurrencyDTO(
    val id: Long,
    val name: String? = null,
    val code: String? = null,
    val sign: String
)
