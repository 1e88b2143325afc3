/*
 * Serializable latitude and longitude pair stored as Doubles; as a plain class rather than a data
 * class, its instances compare by identity, not by value.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.data.api.model

import kotlinx.serialization.Serializable

@Serializable
class LatLngDTO(
    val lat: Double,
    val lng: Double
)
