/*
 * Contract for mapping an incoming Throwable to the Throwable reported instead.
 */
package com.quasavio.taksojuht.ee.shared.domain.errors

interface ErrorTransformer {
    fun transform(incoming: Throwable): Throwable
}
