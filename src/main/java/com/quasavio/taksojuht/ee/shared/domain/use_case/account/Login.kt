package com.quasavio.taksojuht.ee.shared.domain.use_case.account

import com.quasavio.taksojuht.ee.shared.domain.repository.AccountRepository
import com.quasavio.taksojuht.ee.shared.network.model.LoginResponseDTO

class Login(private val accountRepository: AccountRepository) {
    /**
     * Pass-through with no checks, so blank credentials reach the repository unchanged.
     */
    suspend operator fun invoke(username: String, password: String): LoginResponseDTO =
        accountRepository.login(username, password)
}
