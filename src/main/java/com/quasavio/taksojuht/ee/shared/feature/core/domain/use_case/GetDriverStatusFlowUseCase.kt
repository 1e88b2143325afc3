/*
 * Exposes the status StateFlow as a Flow: a collector gets the current status at once, then each
 * distinct change.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.domain.use_case

import com.quasavio.taksojuht.ee.shared.feature.account.domain.model.DriverStatus
import com.quasavio.taksojuht.ee.shared.feature.core.domain.repository.CoreRepository
import kotlinx.coroutines.flow.Flow

class GetDriverStatusFlowUseCase(private val coreRepository: CoreRepository) {
    operator fun invoke(): Flow<DriverStatus> = coreRepository.driverStatusFlow
}
