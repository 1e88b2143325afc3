/*
 * Suspending account contract that returns network DTOs unchanged to callers; acceptAgreement
 * takes an explicit accepted flag, so one call can record either answer for an agreement.
 */
package com.quasavio.taksojuht.ee.shared.domain.repository

import com.quasavio.taksojuht.ee.shared.network.model.AgreementDTO
import com.quasavio.taksojuht.ee.shared.network.model.ForusTokenDTO
import com.quasavio.taksojuht.ee.shared.network.model.LoginResponseDTO

interface AccountRepository {
    suspend fun login(username: String, password: String): LoginResponseDTO
    suspend fun logout()
    suspend fun getForusToken(): ForusTokenDTO
    suspend fun getUnacceptedAgreements(): List<AgreementDTO>
    suspend fun acceptAgreement(id: Long, accepted: Boolean)
}
