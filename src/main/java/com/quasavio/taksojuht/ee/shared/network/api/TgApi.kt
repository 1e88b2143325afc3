package com.quasavio.taksojuht.ee.shared.network.api

import com.quasavio.taksojuht.ee.shared.network.model.AcceptAgreementBodyDTO
import com.quasavio.taksojuht.ee.shared.network.model.AgreementDTO
import com.quasavio.taksojuht.ee.shared.network.model.EmptyDTO
import com.quasavio.taksojuht.ee.shared.network.model.ForusTokenDTO
import com.quasavio.taksojuht.ee.shared.network.model.HistoryTripDTO
import com.quasavio.taksojuht.ee.shared.network.model.InPlaceBodyDTO
import com.quasavio.taksojuht.ee.shared.network.model.InPlaceResponseDTO
import com.quasavio.taksojuht.ee.shared.network.model.LoginBodyDTO
import com.quasavio.taksojuht.ee.shared.network.model.LoginResponseDTO

interface TgApi {
    val account: AccountApi
    val trip: TripApi

    fun dispose()

    interface AccountApi {
        suspend fun login(body: LoginBodyDTO): LoginResponseDTO
        suspend fun getUnacceptedAgreements(): List<AgreementDTO>
        suspend fun acceptAgreement(id: Long, body: AcceptAgreementBodyDTO)
        suspend fun getForusToken(): ForusTokenDTO
    }

    interface TripApi {
        suspend fun tripHistory(): List<HistoryTripDTO>
        suspend fun inPlace(id: Long, body: InPlaceBodyDTO): InPlaceResponseDTO
        suspend fun reject(id: Long): EmptyDTO
    }
}
