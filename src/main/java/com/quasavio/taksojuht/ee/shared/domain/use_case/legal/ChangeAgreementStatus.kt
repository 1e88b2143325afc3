/*
 * Records whether the user accepted the agreement with the given id, passing both values straight
 * to the account repository.
 */
package com.quasavio.taksojuht.ee.shared.domain.use_case.legal

import com.quasavio.taksojuht.ee.shared.domain.repository.AccountRepository

class ChangeAgreementStatus(private val accountRepository: AccountRepository) {
    suspend operator fun invoke(params: Params) {
        accountRepository.acceptAgreement(params.agreementId, params.accepted)
    }

    class Params(val agreementId: Long, val accepted: Boolean)
}
