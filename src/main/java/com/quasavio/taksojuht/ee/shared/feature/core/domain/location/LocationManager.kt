package com.quasavio.taksojuht.ee.shared.feature.core.domain.location

/**
 * The shared layer's location service, handed to the Java side by getLocationManager(). The
 * present code calls none of its members, so it has none yet.
 */
class LocationManager
