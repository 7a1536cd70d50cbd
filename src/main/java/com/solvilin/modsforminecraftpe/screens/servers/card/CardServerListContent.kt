/*
 * Packs the card's list-building inputs into a function of LazyListScope, so the class can be
 * passed wherever a list-content lambda is expected. Invoking it hands those inputs, along with
 * the scope, to serverContentItems.
 */
package com.solvilin.modsforminecraftpe.screens.servers.card

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.appodeal.ads.NativeAd
import com.solvilin.modsforminecraftpe.db.model.LocaleText
import kotlinx.collections.immutable.ImmutableList

internal class CardServerListContent(
    private val state: CardServerUIState,
    private val list: ImmutableList<*>,
    private val context: Context,
    private val nativeAd: MutableState<NativeAd?>,
    private val localeText: LocaleText,
) : (LazyListScope) -> Unit {
  /**
   * The receiving LazyListScope is passed last, after the fields fixed at construction.
   */
  public override fun invoke(listScope: LazyListScope): Unit =
      serverContentItems(state, list, context, nativeAd, localeText, listScope)
}
