/*
 * Each API-backed entry takes the account service from TgApi. The singles share one repository,
 * error manager and location manager across the app, while use cases and the widget view model are
 * built on each lookup.
 */
package com.quasavio.taksojuht.ee.shared.di

import com.quasavio.taksojuht.ee.shared.feature.account.data.DriverProfileRepository
import com.quasavio.taksojuht.ee.shared.feature.account.domain.use_case.GetDriverProfileFlowUseCase
import com.quasavio.taksojuht.ee.shared.feature.account.domain.use_case.GetDriverProfileUseCase
import com.quasavio.taksojuht.ee.shared.feature.core.domain.errors.ErrorManager
import com.quasavio.taksojuht.ee.shared.feature.core.domain.location.LocationManager
import com.quasavio.taksojuht.ee.shared.feature.push_notification.domain.use_case.SavePushNotificationTokenUseCase
import com.quasavio.taksojuht.ee.shared.feature.support.data.SupportRepositoryImpl
import com.quasavio.taksojuht.ee.shared.feature.support.domain.repository.SupportRepository
import com.quasavio.taksojuht.ee.shared.feature.trip.presentation.scheduled.widget.ScheduledTripsWidgetViewModel
import com.quasavio.taksojuht.ee.shared.network.api.TgApi
import org.koin.dsl.module

/**
 * What the Java side reaches through util/CoroutineUtils.kt beyond the account and core layers:
 * profile, support feedback, push token, errors, location and the bookings widget.
 */
val bridgeModule = module {
    // Both profile use cases below receive this single repository through get().
    single { DriverProfileRepository(get<TgApi>().account) }
    factory { GetDriverProfileUseCase(get()) }
    factory { GetDriverProfileFlowUseCase(get()) }
    single<SupportRepository> { SupportRepositoryImpl(get<TgApi>().account) }
    // The second dependency is resolved by type from whichever loaded module provides it.
    factory { SavePushNotificationTokenUseCase(get<TgApi>().account, get()) }
    single { ErrorManager(get()) }
    // This is the shared layer's LocationManager, not Android's, as the import shows.
    single { LocationManager() }
    factory { ScheduledTripsWidgetViewModel(get()) }
}
