/*
 * Exposes the category StateFlow as a Flow: a collector gets the current packs first, then each
 * change.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.domain.use_case

import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.CategoryPack
import com.quasavio.taksojuht.ee.shared.feature.core.domain.repository.CoreRepository
import kotlinx.coroutines.flow.Flow

class GetCategoriesFlow(private val coreRepository: CoreRepository) {
    operator fun invoke(): Flow<List<CategoryPack>> = coreRepository.categoriesFlow
}
