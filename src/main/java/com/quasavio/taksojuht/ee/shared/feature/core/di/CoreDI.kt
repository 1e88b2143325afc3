/*
 * Koin bindings for the shared core. The app scope, API client, socket events, connection monitor
 * and core repository are singletons, while the use cases are factories. CoreApi is not a separate
 * client: it is the same TgApi instance.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.di

import com.quasavio.taksojuht.ee.shared.data.repository.TokenRepositoryImpl
import com.quasavio.taksojuht.ee.shared.domain.repository.TokenRepository
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.CoreApi
import com.quasavio.taksojuht.ee.shared.feature.core.data.network.ConnectionStateMonitor
import com.quasavio.taksojuht.ee.shared.feature.core.data.repository.CoreRepositoryImpl
import com.quasavio.taksojuht.ee.shared.feature.core.data.ws.SocketEventsManager
import com.quasavio.taksojuht.ee.shared.feature.core.domain.repository.CoreRepository
import com.quasavio.taksojuht.ee.shared.feature.core.domain.use_case.ChangeCategoryStatus
import com.quasavio.taksojuht.ee.shared.feature.core.domain.use_case.GetAppSettingsFlow
import com.quasavio.taksojuht.ee.shared.feature.core.domain.use_case.GetCategories
import com.quasavio.taksojuht.ee.shared.feature.core.domain.use_case.GetCategoriesFlow
import com.quasavio.taksojuht.ee.shared.feature.core.domain.use_case.GetDriverStatusFlowUseCase
import com.quasavio.taksojuht.ee.shared.feature.core.domain.use_case.GetDriverWorkingRadiusFlowUseCase
import com.quasavio.taksojuht.ee.shared.network.api.TgApi
import com.quasavio.taksojuht.ee.shared.network.api.TgApiImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

object CoreDI {
    /**
     * The app-wide scope: it runs on the main thread, so observers may touch views.
     */
    val appScopeQualifier: Qualifier = named("appScope")

    /**
     * Each binding is created on its first get, so the order of declarations does not matter.
     */
    val module = module {
        // MainScope uses a SupervisorJob, so one failing child does not cancel the others; the
        // scope lives as long as the container.
        single<CoroutineScope>(appScopeQualifier) { MainScope() }
        single<TokenRepository> { TokenRepositoryImpl(get()) }
        single<TgApi> { TgApiImpl(get(), get(), get(), get()) }
        // TgApiImpl serves the core calls on the same client.
        single<CoreApi> { get<TgApi>() as CoreApi }
        // The only CoroutineScope binding is qualified, so an unqualified get would not find it.
        single { SocketEventsManager(get(appScopeQualifier), get()) }
        single { ConnectionStateMonitor }
        // The third argument is the qualified app scope; the rest are resolved by type.
        single<CoreRepository> { CoreRepositoryImpl(get(), get(), get(appScopeQualifier), get(), get(), get()) }
        // A factory builds a new, stateless use case for each injection.
        factory { GetAppSettingsFlow(get()) }
        factory { GetCategories(get()) }
        factory { GetCategoriesFlow(get()) }
        factory { GetDriverStatusFlowUseCase(get()) }
        factory { GetDriverWorkingRadiusFlowUseCase(get()) }
        factory { ChangeCategoryStatus(get()) }
    }
}
