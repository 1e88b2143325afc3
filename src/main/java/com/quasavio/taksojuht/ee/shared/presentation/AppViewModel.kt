/*
 * Keeps an app-wide logged-in flag that follows the token repository's token flow from the moment
 * the model is built. Screens push errors and completions into a buffered channel, and a collector
 * of eventFlow drains it.
 */
package com.quasavio.taksojuht.ee.shared.presentation

import com.quasavio.taksojuht.ee.shared.domain.repository.TokenRepository
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn

/**
 * The app-wide view model: the session state, and the errors and events the screens report.
 */
class AppViewModel(tokenRepository: TokenRepository) : BaseViewModel() {
    data class AppUiState(val isLoggedIn: Boolean)

    sealed class AppUiEvent {
        class Error(val throwable: Throwable) : AppUiEvent()
        object TaskCompleted : AppUiEvent()
    }

    /**
     * Logged in while a session token is stored.
     */
    val stateFlow: StateFlow<AppUiState> = tokenRepository.tokenStateFlow
        .map { AppUiState(it != null) }
        .stateIn(scope, SharingStarted.Eagerly, AppUiState(tokenRepository.token() != null))

    /**
     * trySend never suspends: when the buffer is full the send fails and that event is lost.
     */
    private val eventChannel = Channel<AppUiEvent>(Channel.BUFFERED)
    /**
     * receiveAsFlow hands each event to exactly one collector, so several collectors would split
     * the events between them.
     */
    val eventFlow: Flow<AppUiEvent> = eventChannel.receiveAsFlow()

    fun pushError(t: Throwable) {
        eventChannel.trySend(AppUiEvent.Error(t))
    }

    fun onTaskCompleted() {
        eventChannel.trySend(AppUiEvent.TaskCompleted)
    }
}
