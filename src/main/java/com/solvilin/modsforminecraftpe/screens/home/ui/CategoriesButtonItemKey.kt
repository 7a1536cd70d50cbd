/*
 * Turns a key function that takes an index and a category into the index-only form that lazy grid
 * keys take.
 */
package com.solvilin.modsforminecraftpe.screens.home.ui

import com.solvilin.modsforminecraftpe.models.RootCategory

class CategoriesButtonItemKey (
    private val key: (index: Int, item: RootCategory) -> Any,
    private val items: List<RootCategory>,
): (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(index, item)
    }
}
