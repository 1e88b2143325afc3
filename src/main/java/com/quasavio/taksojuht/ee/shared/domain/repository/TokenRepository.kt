package com.quasavio.taksojuht.ee.shared.domain.repository

interface TokenRepository {
    /**
     * Returns null when no token is stored; saving null removes it.
     */
    fun token(): String?
    fun save(token: String?)
}
