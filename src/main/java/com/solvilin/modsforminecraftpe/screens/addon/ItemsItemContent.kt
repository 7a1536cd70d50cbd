/*
 * Renders one lazy-list entry by index as an AppItem 110.dp wide, after casting the element to
 * AppModel.
 */
package com.solvilin.modsforminecraftpe.screens.addon

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.solvilin.modsforminecraftpe.models.AppModel
import com.solvilin.modsforminecraftpe.screens.other.moreapp.AppItem

class ItemsItemContent(private val items: List<@JvmSuppressWildcards Any>) :
    @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Throws ClassCastException when the element is not an AppModel, and
        // IndexOutOfBoundsException when the index is outside items.
        relatedItem.invoke(scope, items[index] as AppModel)
    }

    private val relatedItem: @JvmSuppressWildcards @Composable (LazyItemScope.(AppModel) -> Unit) =
        { item ->
            AppItem(modifier = Modifier.width(110.dp), item = item)
        }
}
