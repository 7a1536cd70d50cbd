/*
 * Bundles everything a server button needs into a no-argument function object. Calling it passes
 * those values on to onServerButtonClick.
 */
package com.solvilin.modsforminecraftpe.screens.servers.card

import android.content.Context
import com.solvilin.modsforminecraftpe.models.Info
import kotlinx.coroutines.CoroutineScope

internal class CardServerClickAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val state: CardServerUIState,
    private val action: String,
    private val info: Info,
    private val errorText: String,
) : () -> Unit {
  /**
   * Each call forwards the same captured values.
   */
  public override fun invoke(): Unit = onServerButtonClick(scope, context, state, action, info, errorText)
}
