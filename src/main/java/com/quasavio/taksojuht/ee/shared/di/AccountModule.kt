/*
 * A Koin module that wires the account and trip layer: one trip API taken from TgApi, repositories
 * bound to their interfaces, use cases built fresh on each lookup, and view models. Koin resolves
 * the constructor parameters of the singleOf and factoryOf entries by type, so each parameter type
 * must be declared in this or another loaded module, or the lookup fails at runtime.
 */
package com.quasavio.taksojuht.ee.shared.di

import com.quasavio.taksojuht.ee.shared.data.repository.AccountRepositoryImpl
import com.quasavio.taksojuht.ee.shared.data.repository.TripRepositoryImpl
import com.quasavio.taksojuht.ee.shared.domain.repository.AccountRepository
import com.quasavio.taksojuht.ee.shared.domain.repository.TripRepository
import com.quasavio.taksojuht.ee.shared.domain.service.CustomerSupportService
import com.quasavio.taksojuht.ee.shared.domain.use_case.account.Login
import com.quasavio.taksojuht.ee.shared.domain.use_case.account.Logout
import com.quasavio.taksojuht.ee.shared.domain.use_case.customer_support.LoginCustomerSupportUser
import com.quasavio.taksojuht.ee.shared.domain.use_case.customer_support.LogoutCustomerSupportUser
import com.quasavio.taksojuht.ee.shared.domain.use_case.customer_support.UpdateCustomerSupportUser
import com.quasavio.taksojuht.ee.shared.domain.use_case.legal.ChangeAgreementStatus
import com.quasavio.taksojuht.ee.shared.domain.use_case.legal.GetUnacceptedAgreements
import com.quasavio.taksojuht.ee.shared.domain.use_case.legal.GetUnacceptedTokenAgreement
import com.quasavio.taksojuht.ee.shared.domain.use_case.legal.SetShouldPresentInitialTokenAgreement
import com.quasavio.taksojuht.ee.shared.domain.use_case.legal.ShouldPresentInitialTokenAgreement
import com.quasavio.taksojuht.ee.shared.domain.use_case.token.GetForusTokensDetails
import com.quasavio.taksojuht.ee.shared.domain.use_case.trip.GetTripHistory
import com.quasavio.taksojuht.ee.shared.network.api.TgApi
import com.quasavio.taksojuht.ee.shared.presentation.AppViewModel
import com.quasavio.taksojuht.ee.shared.presentation.main.MainContainerViewModel
import com.quasavio.taksojuht.ee.shared.presentation.main.MainContainerViewModelImpl
import com.quasavio.taksojuht.ee.shared.presentation.tokens.ForusTokensViewModel
import com.quasavio.taksojuht.ee.shared.presentation.tokens.ForusTokensViewModelImpl
import com.quasavio.taksojuht.ee.shared.presentation.trip_history.TripHistoryViewModel
import com.quasavio.taksojuht.ee.shared.presentation.trip_history.TripHistoryViewModelImpl
import com.quasavio.taksojuht.ee.support.CustomerSupportServiceImpl
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/**
 * The account and trip layer: the HTTP API, repositories, use cases, support chat and the view
 * models built on them.
 */
val accountModule = module {
    // TgApi and TokenRepository come from CoreDI.
    single { get<TgApi>().trip }
    // bind makes the single instance reachable as AccountRepository as well as under its own type;
    // both lookups return the same object.
    singleOf(::AccountRepositoryImpl) { bind<AccountRepository>() }
    singleOf(::TripRepositoryImpl) { bind<TripRepository>() }
    // Declared only under its interface, so a lookup of CustomerSupportServiceImpl itself finds
    // nothing.
    single<CustomerSupportService> { CustomerSupportServiceImpl() }

    // factoryOf builds a new use case on each lookup, so no instance is shared between callers.
    factoryOf(::Login)
    factoryOf(::Logout)
    factoryOf(::GetUnacceptedAgreements)
    factoryOf(::GetUnacceptedTokenAgreement)
    factoryOf(::ChangeAgreementStatus)
    factoryOf(::ShouldPresentInitialTokenAgreement)
    factoryOf(::SetShouldPresentInitialTokenAgreement)
    factoryOf(::GetForusTokensDetails)
    factoryOf(::GetTripHistory)
    factoryOf(::LoginCustomerSupportUser)
    factoryOf(::UpdateCustomerSupportUser)
    factoryOf(::LogoutCustomerSupportUser)

    // A single, so every caller shares one AppViewModel for as long as Koin keeps running.
    singleOf(::AppViewModel)
    // These view models are built on each lookup through no-argument constructors, so each caller
    // gets its own, and they are registered only under their interfaces.
    factory<MainContainerViewModel> { MainContainerViewModelImpl() }
    factory<ForusTokensViewModel> { ForusTokensViewModelImpl() }
    factory<TripHistoryViewModel> { TripHistoryViewModelImpl() }
}
