/*
 * Filters for an add-on list: sort order, page size, search text and category.
 */
package com.solvilin.modsforminecraftpe.models.search

data class SearchParams(
    val sort: Int? = null,
    val count: Int,
    val search: String? = null,
    val category_id: Int? = null
)
