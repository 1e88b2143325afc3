/*
 * Holds a coordinate pair as strings, each encoded and decoded through UnquotedStringSerializer
 * instead of the default string serializer.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.data.api.model

import kotlinx.serialization.Serializable

@Serializable
data class LatLngBodyDTO(
    @Serializable(with = UnquotedStringSerializer::class)
    val lat: String,
    @Serializable(with = UnquotedStringSerializer::class)
    val lng: String
)
