package com.quasavio.taksojuht.ee.shared.domain.repository

import io.ktor.http.parseServerSetCookieHeader
import io.ktor.util.date.GMTDate
import kotlinx.coroutines.flow.StateFlow

interface TokenRepository {
    /**
     * Returns null when no token is stored; saving null removes it.
     */
    fun token(): String?
    fun save(token: String?)
    val tokenStateFlow: StateFlow<String?>

    /**
     * The stored session as the socket sends it; null when none is stored.
     */
    fun tokens(): Tokens? = token()?.let { Tokens(it) }

    /**
     * accessRaw is the stored session cookie as the server set it.
     */
    class Tokens(val accessRaw: String) {
        /**
         * Only a cookie stored with an Expires date expires; a session cookie holds none.
         */
        fun isAccessExpired(): Boolean =
            parseServerSetCookieHeader(accessRaw).expires?.let { it < GMTDate() } ?: false
    }
}
