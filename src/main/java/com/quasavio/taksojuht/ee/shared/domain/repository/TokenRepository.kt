package com.quasavio.taksojuht.ee.shared.domain.repository

interface TokenRepository {
    /**
     * Returns a non-null String, so a missing token cannot be signalled with null.
     */
    fun token(): String
    fun save(token: String)
}
