/*
 * Composes one category button per grid index by looking up the category and passing it, with the
 * shared click callback, to CategoryButton.
 */
package com.solvilin.modsforminecraftpe.screens.home.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.solvilin.modsforminecraftpe.models.RootCategory

class CategoriesButtonItemContent(
    private val items: List<RootCategory>,
    private val onClick: (RootCategory) -> Unit,
) {
    @Composable
    operator fun LazyGridItemScope.invoke(
        index: Int,
    ) {
        // An index outside the list throws.
        val category = items[index]
        CategoryButton(onClick, category)
    }
}
