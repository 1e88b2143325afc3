package com.quasavio.taksojuht.ee.shared.domain.repository

import kotlinx.coroutines.flow.StateFlow

interface TokenRepository {
    /**
     * Returns null when no token is stored; saving null removes it.
     */
    fun token(): String?
    fun save(token: String?)
    val tokenStateFlow: StateFlow<String?>
}
