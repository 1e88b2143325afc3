package com.quasavio.taksojuht.ee.shared.feature.core.domain.use_case

import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.AppSettings
import com.quasavio.taksojuht.ee.shared.feature.core.domain.repository.CoreRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/**
 * Emits once settings have been loaded; the null before the first refresh is skipped.
 */
class GetAppSettingsFlow(private val coreRepository: CoreRepository) {
    operator fun invoke(): Flow<AppSettings> = coreRepository.appSettingsFlow.filterNotNull()
}
