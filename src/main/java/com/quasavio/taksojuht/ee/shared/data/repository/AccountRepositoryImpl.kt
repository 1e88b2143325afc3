/*
 * Wraps the account endpoints of `TgApi` in `managedExecution` and logs each request and response
 * at debug level. It also keeps the token stored in `TokenRepository` in step with the session.
 * `login` clears the saved token before calling the API and stores the returned one afterwards,
 * and `logout` only clears it. The other calls return the API response unchanged.
 */
package com.quasavio.taksojuht.ee.shared.data.repository

import co.touchlab.kermit.Logger
import com.quasavio.taksojuht.ee.shared.AppInfo
import com.quasavio.taksojuht.ee.shared.data.managedExecution
import com.quasavio.taksojuht.ee.shared.domain.repository.AccountRepository
import com.quasavio.taksojuht.ee.shared.domain.repository.TokenRepository
import com.quasavio.taksojuht.ee.shared.network.api.TgApi
import com.quasavio.taksojuht.ee.shared.network.model.AcceptAgreementBodyDTO
import com.quasavio.taksojuht.ee.shared.network.model.AgreementDTO
import com.quasavio.taksojuht.ee.shared.network.model.ForusTokenDTO
import com.quasavio.taksojuht.ee.shared.network.model.LoginBodyDTO
import com.quasavio.taksojuht.ee.shared.network.model.LoginResponseDTO

class AccountRepositoryImpl(
    private val api: TgApi,
    private val appInfo: AppInfo,
    private val tokenRepository: TokenRepository,
    private val log: Logger
) : AccountRepository {

    override suspend fun login(username: String, password: String): LoginResponseDTO {
        log.d("Logging In")

        val body = LoginBodyDTO(username, password, "driver", appInfo.appId)
        // Clearing the token first means that if the request throws, no earlier session token
        // remains stored.
        tokenRepository.save(null)
        return managedExecution(log) {
            api.account.login(body)
        }.also {
            // The token is logged as "***" or null, never its real value. A response without a
            // token throws `RuntimeException` after this log line, so the caller gets an error and
            // the token stays cleared.
            log.d("Got Login Response: token = ${if (it.token != null) "***" else null}")
            (it.token ?: throw RuntimeException("Token is null!")).run { tokenRepository.save(this) }
        }
    }

    override suspend fun getUnacceptedAgreements(): List<AgreementDTO> {
        log.d("Getting Unaccepted Agreements")

        return managedExecution(log) {
            api.account.getUnacceptedAgreements()
        }.also { log.d("Got Unaccepted Agreements Response: size = ${it.size}") }
    }

    override suspend fun acceptAgreement(id: Long, accepted: Boolean) {
        log.d("Accepting Agreement { id = ${id}, accepted = $accepted }")

        // `managedExecution` returns Unit here, so the `also` block only logs the id once the call
        // succeeds.
        return managedExecution(log) {
            api.account.acceptAgreement(id, AcceptAgreementBodyDTO(accepted = accepted))
        }.also { log.d("Got Accept Agreement Response For Id ${id}") }
    }

    override suspend fun getForusToken(): ForusTokenDTO {
        log.d("Getting Forus Token")

        return managedExecution(log) {
            api.account.getForusToken()
        }.also { log.d("Got Forus Token Response") }
    }

    override suspend fun logout() {
        log.d("Log Out")

        // Logout is local only: it sends no request to the server, it just drops the stored token.
        tokenRepository.save(null)
    }
}
