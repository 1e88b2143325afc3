/*
 * Two ways to read the driver profile: a one-off fetch that returns its Result, and a flow of the
 * stored profile.
 */
package com.quasavio.taksojuht.ee.shared.feature.account.domain.use_case

import com.quasavio.taksojuht.ee.shared.feature.account.data.DriverProfileRepository
import com.quasavio.taksojuht.ee.shared.feature.account.domain.model.DriverProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart

class GetDriverProfileUseCase(private val repository: DriverProfileRepository) {
    suspend operator fun invoke(): Result<DriverProfile> = repository.fetchProfile()
}

/**
 * The last fetched profile (null before any); collecting it fetches the profile again.
 */
class GetDriverProfileFlowUseCase(private val repository: DriverProfileRepository) {
    /**
     * onStart waits for the fetch but ignores its Result, so after a failure the stored profile,
     * possibly null, is still emitted.
     */
    operator fun invoke(): Flow<DriverProfile?> = repository.profileFlow.onStart { repository.fetchProfile() }
}
