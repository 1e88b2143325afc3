/*
 * The domain form of the server's category packs, with the DTO mapping and a check for an active
 * deal category.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.domain.model

import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.CategoryPackDTO

data class CategoryPack(
    val id: Long,
    val title: String?,
    val categories: List<Category>,
) {
    data class Category(
        val id: Long,
        val title: String?,
        val isActive: Boolean,
        val isDeal: Boolean,
    )
}

fun List<CategoryPackDTO>.toCategoryPacks(): List<CategoryPack> = map { pack ->
    CategoryPack(
        id = pack.id,
        title = pack.title,
        categories = pack.categories.orEmpty().map {
            // A missing flag counts as false.
            CategoryPack.Category(it.id, it.title, it.isActive ?: false, it.isDeal ?: false)
        },
    )
}

/**
 * False for an empty list; true as soon as one category is both a deal and active.
 */
fun List<CategoryPack>.hasActiveDealCategory(): Boolean =
    any { pack -> pack.categories.any { it.isDeal && it.isActive } }
