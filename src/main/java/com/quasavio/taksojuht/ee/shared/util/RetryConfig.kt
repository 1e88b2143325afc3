package com.quasavio.taksojuht.ee.shared.util

/**
 * How many times each kind of failure is retried.
 */
class RetryConfig(
    val retriesOnNetworkError: Int,
    val retriesOnTooManyRequests: Int,
    val retriesOnServerError: Int,
) {
    companion object {
        val default = RetryConfig(retriesOnNetworkError = 3, retriesOnTooManyRequests = 3, retriesOnServerError = 3)
    }
}
