/*
 * A Throwable that carries only a message, with no status code.
 */
package com.quasavio.taksojuht.ee.shared.domain.errors

class NetworkingError(message: String) : Throwable(message)
