/*
 * Turns a span function that takes an index and a category into the scope-and-index form, fetching
 * the category from the list before calling it.
 */
package com.solvilin.modsforminecraftpe.screens.home.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.solvilin.modsforminecraftpe.models.RootCategory

class CategoriesButtonItemSpan (
    private val span: LazyGridItemSpanScope.(index: Int, item: RootCategory) -> GridItemSpan,
    private val items: List<RootCategory>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        val item = items[index]
        // The scope is passed as the receiver of the span lambda.
        return span.invoke(scope, index, item)
    }
}
