/*
 * Shows the server header as a lazy-list item by passing the server from the shared UI state to
 * HeaderServer.
 */
package com.solvilin.modsforminecraftpe.screens.servers.card

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** List item showing the server header. */
internal class CardHeaderItem(
    private val state: CardServerUIState,
) {
  @Composable
  public operator fun invoke(
    scope: LazyItemScope,
  ) {
    HeaderServer(state.server)
  }
}
