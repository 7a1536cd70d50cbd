/*
 * Shows the server statistics as a lazy-list item by passing the server from the shared UI state
 * to ServerStats.
 */
package com.solvilin.modsforminecraftpe.screens.servers.card

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** List item showing the server statistics. */
internal class CardStatsItem(
    private val state: CardServerUIState,
) {
  @Composable
  public operator fun invoke(
    scope: LazyItemScope,
  ) {
    ServerStats(state.server)
  }
}
