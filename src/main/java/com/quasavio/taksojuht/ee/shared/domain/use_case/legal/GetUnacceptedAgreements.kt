/*
 * Returns the agreements the account repository reports as not yet accepted, unchanged, as network
 * DTOs, for the caller to present.
 */
package com.quasavio.taksojuht.ee.shared.domain.use_case.legal

import com.quasavio.taksojuht.ee.shared.domain.repository.AccountRepository
import com.quasavio.taksojuht.ee.shared.network.model.AgreementDTO

class GetUnacceptedAgreements(private val accountRepository: AccountRepository) {
    suspend operator fun invoke(): List<AgreementDTO> {
        return accountRepository.getUnacceptedAgreements()
    }
}
