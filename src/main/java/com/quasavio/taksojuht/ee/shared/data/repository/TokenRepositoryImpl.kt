/*
 * Holds the auth token in a `StateFlow` seeded from `Settings` at construction, and writes every
 * change back under one key. Because of this, `token()` and collectors of `tokenStateFlow` see the
 * persisted value, including across restarts.
 */
package com.quasavio.taksojuht.ee.shared.data.repository

import com.russhwolf.settings.Settings
import com.quasavio.taksojuht.ee.shared.domain.repository.TokenRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class TokenRepositoryImpl(private val settings: Settings) : TokenRepository {
    private val _state = MutableStateFlow(settings.getStringOrNull(TOKEN_KEY))

    override val tokenStateFlow: StateFlow<String?> = _state

    override fun token(): String? = _state.value

    override fun save(token: String?) {
        // Blank input such as "  " counts as null, so it removes the key instead of storing
        // whitespace.
        val newValue = if (token.isNullOrBlank()) null else token
        // The `Settings` write runs inside the `update` lambda, which may run more than once if
        // another thread changes the state at the same time.
        _state.update {
            if (newValue.isNullOrBlank())
                settings.remove(TOKEN_KEY) else
                settings.putString(TOKEN_KEY, newValue)

            newValue
        }
    }

    companion object {
        private const val TOKEN_KEY = "auth.token"
    }
}
