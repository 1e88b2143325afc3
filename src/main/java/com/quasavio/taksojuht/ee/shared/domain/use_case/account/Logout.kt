/*
 * Use case that only forwards logout to the account repository, adding nothing.
 */
package com.quasavio.taksojuht.ee.shared.domain.use_case.account

import com.quasavio.taksojuht.ee.shared.domain.repository.AccountRepository

class Logout(private val accountRepository: AccountRepository) {
    suspend operator fun invoke() {
        accountRepository.logout()
    }
}
