package com.quasavio.taksojuht.ee.socket

import com.quasavio.taksojuht.ee.shared.AppInfo
import com.quasavio.taksojuht.ee.shared.domain.repository.TokenRepository
import com.quasavio.taksojuht.ee.shared.feature.core.data.ws.SocketEventsManager
import com.quasavio.taksojuht.ee.shared.feature.core.di.CoreDI
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.dsl.module
import org.koin.dsl.onClose

/**
 * The live connection: connected while a session token is stored (from the start, or once the
 * driver logs in), disconnected when it is cleared and when the graph stops.
 */
object SocketDI {
    val module = module {
        single<ISocketIO>(createdAtStart = true) {
            val appInfo = get<AppInfo>()
            val socket = SocketIOImpl(get(), appInfo.baseUrl, appInfo.socketApiVersion, get())
            get<TokenRepository>().tokenStateFlow
                .onEach { token -> if (token != null) socket.connect(true) else socket.disconnect() }
                .launchIn(get(CoreDI.appScopeQualifier))
            socket
        } onClose { it?.disconnect() }

        // The driver-state event goes on to the shared layer, where CoreRepositoryImpl applies it.
        single<SocketEvents.Listener>(createdAtStart = true) {
            val events = get<SocketEventsManager>()
            object : SocketEvents.Listener {
                override fun onDriverStateChanged(data: String?) =
                    events.onEvent(ISocketIO.DRIVER_STATE_CHANGED_V2, data)
            }.also { SocketEvents.subscribe(it) }
        } onClose { SocketEvents.unSubscribe(it) }
    }
}
