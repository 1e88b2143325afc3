/*
 * Turns raw socket callbacks into typed events: onEvent launches a coroutine in the given scope,
 * drops unrecognized names and emits the rest to a shared flow.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.data.ws

import co.touchlab.kermit.Logger
import com.quasavio.taksojuht.ee.shared.util.flow.CommonFlow
import com.quasavio.taksojuht.ee.shared.util.flow.cFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class SocketEventsManager(
    private val scope: CoroutineScope,
    private val log: Logger,
) {

    /**
     * This flow has no replay or buffer, so emit suspends until every current collector takes the
     * event, and an event sent while nothing collects is lost.
     */
    private val _eventsFlow = MutableSharedFlow<SocketEvent>()
    val events: CommonFlow<SocketEvent> = _eventsFlow.cFlow()

    fun onEvent(name: String, data: String?) {
        scope.launch {
            // Logs only whether a payload is present, not its content.
            log.i { "onEvent: [name:$name][hasData:${!data.isNullOrBlank()}]" }
            // Unknown event names are ignored
            val socketEventName = SocketEventName.values().find { it.value == name } ?: return@launch
            _eventsFlow.emit(
                SocketEvent(
                    name = socketEventName,
                    data = data
                )
            )
        }
    }
}
