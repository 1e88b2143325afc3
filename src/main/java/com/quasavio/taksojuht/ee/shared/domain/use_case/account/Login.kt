package com.quasavio.taksojuht.ee.shared.domain.use_case.account

import com.quasavio.taksojuht.ee.shared.domain.repository.AccountRepository
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.Meters
import com.quasavio.taksojuht.ee.shared.feature.core.domain.repository.CoreRepository
import com.quasavio.taksojuht.ee.shared.network.model.LoginResponseDTO

class Login(private val accountRepository: AccountRepository, private val coreRepository: CoreRepository) {
    /**
     * Pass-through with no checks, so blank credentials reach the repository unchanged. The answer's
     * working radius (radius_val in km) becomes the driver's radius.
     */
    suspend operator fun invoke(username: String, password: String): LoginResponseDTO =
        accountRepository.login(username, password).also {
            coreRepository.syncWorkingRadius(it.radius, it.radiusVal?.let { km -> Meters(km * 1000) })
        }
}
