/*
 * Shows the server tags as a lazy-list item by passing the server from the shared UI state to the
 * Tags composable in the servers package.
 */
package com.solvilin.modsforminecraftpe.screens.servers.card

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.solvilin.modsforminecraftpe.screens.servers.Tags

/** List item showing the server tags. */
internal class CardTagsItem(
    private val state: CardServerUIState,
) {
  @Composable
  public operator fun invoke(
    scope: LazyItemScope,
  ) {
    Tags(state.server)
  }
}
