/*
 * Returns the categories CoreRepository holds at the moment of the call; it triggers no fetch and
 * sees no later changes.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.domain.use_case

import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.CategoryPack
import com.quasavio.taksojuht.ee.shared.feature.core.domain.repository.CoreRepository

class GetCategories(private val coreRepository: CoreRepository) {
    operator fun invoke(): List<CategoryPack> = coreRepository.categoriesFlow.value
}
