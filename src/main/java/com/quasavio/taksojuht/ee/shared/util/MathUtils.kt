package com.quasavio.taksojuht.ee.shared.util

import kotlin.math.pow

/**
 * Rounds to the nearest value with the given number of decimal places.
 */
fun Double.round(decimals: Int): Double {
    val factor = 10.0.pow(decimals)
    return kotlin.math.round(this * factor) / factor
}
