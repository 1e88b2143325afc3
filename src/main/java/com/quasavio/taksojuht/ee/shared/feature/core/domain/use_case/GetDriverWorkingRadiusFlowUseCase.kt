/*
 * Exposes the working radius StateFlow as a Flow; being a StateFlow, it emits the current radius
 * first and skips equal values.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.domain.use_case

import com.quasavio.taksojuht.ee.shared.feature.account.domain.model.DriverWorkingRadius
import com.quasavio.taksojuht.ee.shared.feature.core.domain.repository.CoreRepository
import kotlinx.coroutines.flow.Flow

class GetDriverWorkingRadiusFlowUseCase(private val coreRepository: CoreRepository) {
    operator fun invoke(): Flow<DriverWorkingRadius> = coreRepository.driverRadiusFlow
}
