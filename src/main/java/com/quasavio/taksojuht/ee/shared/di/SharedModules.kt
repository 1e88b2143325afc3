package com.quasavio.taksojuht.ee.shared.di

import com.quasavio.taksojuht.ee.shared.feature.core.di.CoreDI
import com.quasavio.taksojuht.ee.socket.SocketDI
import org.koin.core.module.Module

/**
 * The shared layer's Koin modules, started by AppComponent.
 */
val sharedModules: List<Module> = listOf(CoreDI.module, accountModule, bridgeModule, SocketDI.module)
