package com.quasavio.taksojuht.ee.shared.domain.use_case.legal

import com.quasavio.taksojuht.ee.shared.domain.repository.AccountRepository

class GetUnacceptedAgreements(private val accountRepository: AccountRepository) {
    /**
     * Returns Unit; only the repository call's side effects matter here.
     */
    suspend operator fun invoke() {
        accountRepository.getUnacceptedAgreements()
    }
}
