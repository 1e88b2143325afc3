/*
 * Holds a latitude and longitude pair with value equality.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.domain.model

data class LatLng(val lat: Double, val lng: Double)
