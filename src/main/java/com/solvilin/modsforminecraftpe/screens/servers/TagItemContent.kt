/*
 * Draws one tag chip from an index. The pair's Boolean sets the selected state, the tag's name is
 * the label, and a click reports the tag through onClickTag.
 */
package com.solvilin.modsforminecraftpe.screens.servers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.solvilin.modsforminecraftpe.models.servers.Tag

class TagItemContent(
    private val items: List<Pair<Boolean, Tag>>,
    private val onClickTag: (Tag) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val (first, second) = items[index]
        // A null tag name shows as an empty label. The action is rebuilt whenever the handler or
        // the tag changes.
        ChipItem(
            modifier = Modifier,
            text = second.name.orEmpty(),
            selected = first,
            onSelect = remember(onClickTag, second) { TagClickAction(onClickTag, second) }
        )
    }
}
