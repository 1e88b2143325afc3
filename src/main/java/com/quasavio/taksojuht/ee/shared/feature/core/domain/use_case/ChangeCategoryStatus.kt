/*
 * Turns one category on or off through CoreRepository and returns its Result.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.domain.use_case

import com.quasavio.taksojuht.ee.shared.feature.core.domain.repository.CoreRepository

class ChangeCategoryStatus(private val coreRepository: CoreRepository) {
    suspend operator fun invoke(params: Params): Result<Unit> =
        coreRepository.changeCategoryStatus(params.categoryId, params.activated)

    /**
     * activated is passed on as the status.
     */
    class Params(val categoryId: Long, val activated: Boolean)
}
