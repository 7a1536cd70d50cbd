/*
 * Draws one addon card in a lazy list cell. invoke casts the item at the given index to Addon and
 * sets the card width from the addon's name. It then gives AddonItem a click handler, remembered
 * per addon, that runs AddonOpenAction with the navigator.
 */
package com.solvilin.modsforminecraftpe.screens.home.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.navigator.Navigator

import com.solvilin.modsforminecraftpe.models.addon.Addon

class AddonItemContent(
    private val items: List<Any?>,
    private val navigator: Navigator?,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if the item is null or not an Addon, so callers must pass only the indexes of
        // addon entries.
        val addon = items[index] as Addon
        // Keyed by position; the remembered click handler is renewed when another addon takes it.
        key(index) {
            AddonItem(
                modifier = Modifier
                    .width(
                        // Named addons get a wider card
                        if (addon.name.isNullOrBlank()) 130.dp
                        else 260.dp
                    ),
                height = 150.dp,
                onClick = remember(addon) {
                    {
                        AddonOpenAction(navigator, addon)()
                    }
                },
                addon = addon
            )
        }
    }
}
