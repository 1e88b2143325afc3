/*
 * A serializable body that wraps one coordinate pair in a nested coordinates object.
 */
package com.quasavio.taksojuht.ee.shared.network.model

import kotlinx.serialization.Serializable

@Serializable
class InPlaceBodyDTO(val coordinates: Coordinates) {
    /**
     * lat and lng have no defaults, so both are required when decoding.
     */
    @Serializable
    class Coordinates(val lat: Double, val lng: Double)
}
