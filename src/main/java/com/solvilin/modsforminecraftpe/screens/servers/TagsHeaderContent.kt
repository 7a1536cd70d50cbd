/*
 * Fills the lazy list's header slot with the full-width tag filter row. It reads the tags from the
 * given ServersUiState and passes tag clicks straight to onClickTag.
 */
package com.solvilin.modsforminecraftpe.screens.servers

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.solvilin.modsforminecraftpe.models.servers.Tag

internal class TagsHeaderContent(
    private val state: ServersUiState,
    private val onClickTag: (Tag) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        TagsFilters(
            modifier = Modifier.fillMaxWidth(),
            tags = state.tags,
            onClickTag = onClickTag
        )
    }
}
