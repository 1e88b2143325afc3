/*
 * Picks the first unaccepted agreement marked as a token agreement that has text, and maps it to a
 * TokenAgreement. It returns null if there is none.
 */
package com.quasavio.taksojuht.ee.shared.domain.use_case.legal

import com.quasavio.taksojuht.ee.shared.domain.model.TokenAgreement
import com.quasavio.taksojuht.ee.shared.domain.repository.AccountRepository

class GetUnacceptedTokenAgreement(private val accountRepository: AccountRepository) {
    suspend operator fun invoke(): TokenAgreement? {
        return accountRepository
            .getUnacceptedAgreements()
            .firstOrNull { it.isTokenAgreement == true && !it.content.isNullOrEmpty() }
            ?.run {
                // The content!! cannot fail, because the filter above already required the content
                // to be non-null and non-empty.
                TokenAgreement(
                    id = id,
                    content = content!!
                )
            }
    }
}
