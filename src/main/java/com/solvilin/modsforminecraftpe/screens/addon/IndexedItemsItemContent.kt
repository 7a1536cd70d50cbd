/*
 * Renders one lazy-list entry by index: the element is cast to Addon and drawn as an AddonItem
 * that pushes an AddonScreen onto the navigator when tapped. invoke wraps the drawing in
 * key(index) and hands it to relatedItem.
 */
package com.solvilin.modsforminecraftpe.screens.addon

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.navigator.Navigator

import com.solvilin.modsforminecraftpe.models.addon.Addon
import com.solvilin.modsforminecraftpe.screens.home.ui.AddonItem

class IndexedItemsItemContent(
    private val items: List<@JvmSuppressWildcards Any>,
    private val navigator: Navigator
) :
    @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Each entry is grouped under its position in the list.
        key(index) {
            // Throws ClassCastException when the element is not an Addon.
            relatedItem.invoke(scope, items[index] as Addon)
        }
    }

    /**
     * A non-null, non-blank name gives a 260.dp image and a null or blank name gives 130.dp.
     * remember(item) keeps the same click lambda until the addon changes.
     */
    private val relatedItem: @JvmSuppressWildcards @Composable (LazyItemScope.(Addon) -> Unit) =
        { item ->
            AddonItem(
                addon = item,
                imageModifier = Modifier
                    .width(if (item.name.isNullOrBlank().not()) 260.dp else 130.dp),
                height = 150.dp,
                onClick = remember(item) {
                    { navigator.push(AddonScreen(item)) }
                }
            )
        }
}
