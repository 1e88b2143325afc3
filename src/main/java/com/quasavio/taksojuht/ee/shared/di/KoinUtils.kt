/*
 * Each function is fire-and-forget: it looks up the app-wide CoroutineScope by its qualifier,
 * launches the repository call and returns at once. The caller therefore can neither await the
 * call nor see its result or errors.
 */
package com.quasavio.taksojuht.ee.shared.di

import com.quasavio.taksojuht.ee.shared.feature.account.domain.model.DriverStatus
import com.quasavio.taksojuht.ee.shared.feature.core.di.CoreDI
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.Meters
import com.quasavio.taksojuht.ee.shared.feature.core.domain.repository.CoreRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.Koin

/**
 * Entry points for the Java side. The call runs in the app scope; its result is only logged by
 * the repository.
 */
fun toggleReceiveTasksFromOtherDispatchers(koin: Koin, receive: Boolean) {
    // The scope is looked up on each call, and Koin throws if nothing is bound under that
    // qualifier.
    koin.get<CoroutineScope>(CoreDI.appScopeQualifier).launch {
        koin.get<CoreRepository>().toggleReceiveTasksFromOtherDispatchers(receive)
    }
}

fun refreshAppSettings(koin: Koin) {
    koin.get<CoroutineScope>(CoreDI.appScopeQualifier).launch {
        koin.get<CoreRepository>().refreshAppSettings()
    }
}

fun changeDriverStatus(koin: Koin, isFree: Boolean) {
    koin.get<CoroutineScope>(CoreDI.appScopeQualifier).launch {
        // isFree = false sends a DriverStatus.Busy() built with no arguments.
        koin.get<CoreRepository>().changeDriverStatus(if (isFree) DriverStatus.Free else DriverStatus.Busy())
    }
}

fun changeWorkingRadius(koin: Koin, meters: Int) {
    koin.get<CoroutineScope>(CoreDI.appScopeQualifier).launch {
        // The raw Int is wrapped in Meters with no range check here, so 0 or a negative value
        // passes through unchanged.
        koin.get<CoreRepository>().changeWorkingRadius(Meters(meters))
    }
}
