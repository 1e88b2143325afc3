package com.quasavio.taksojuht.ee.shared.di

import com.quasavio.taksojuht.ee.shared.feature.core.di.CoreDI
import com.quasavio.taksojuht.ee.shared.feature.core.domain.repository.CoreRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.Koin

/**
 * Entry points for the Java side. The call runs in the app scope; its result is only logged by
 * the repository.
 */
fun toggleReceiveTasksFromOtherDispatchers(koin: Koin, receive: Boolean) {
    koin.get<CoroutineScope>(CoreDI.appScopeQualifier).launch {
        koin.get<CoreRepository>().toggleReceiveTasksFromOtherDispatchers(receive)
    }
}
