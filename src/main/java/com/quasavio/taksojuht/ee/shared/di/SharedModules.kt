package com.quasavio.taksojuht.ee.shared.di

import org.koin.core.module.Module

/**
 * The shared layer's Koin modules, started by AppComponent.
 */
val sharedModules: List<Module> = listOf(accountModule)
