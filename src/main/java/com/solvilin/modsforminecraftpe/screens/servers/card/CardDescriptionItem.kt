/*
 * Shows the server's description as one lazy-list item by delegating to the shared Description
 * composable and passing the held LocaleText along. The item is inset 16 dp on both horizontal
 * sides.
 */
package com.solvilin.modsforminecraftpe.screens.servers.card

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solvilin.modsforminecraftpe.db.model.LocaleText
import com.solvilin.modsforminecraftpe.screens.addon.ui.Description

/** List item showing the server description. */
internal class CardDescriptionItem(
    private val state: CardServerUIState,
    private val localeText: LocaleText,
) {
  @Composable
  public operator fun invoke(
    scope: LazyItemScope,
  ) {
    // The horizontal padding matches the 16 dp start and end inset used by the native ad item.
    Description(
        Modifier.padding(horizontal = 16.dp),
        state.server.description,
        localeText,
    )
  }
}
