/*
 * Shows the native ad held in shared mutable state as a lazy-list item. It renders nothing while
 * the state holds no ad or while the ad reports it cannot be shown. Otherwise it inflates an ad
 * view through AndroidView.
 */
package com.solvilin.modsforminecraftpe.screens.servers.card

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.appodeal.ads.NativeAd
import com.appodeal.ads.nativead.NativeAdViewContentStream
import com.solvilin.modsforminecraftpe.R

/** List item showing the loaded native ad, if it can be shown. */
internal class CardNativeAdItem(
    private val context: Context,
    private val nativeAd: MutableState<NativeAd?>,
) {
  @Composable
  public operator fun invoke(
    scope: LazyItemScope,
  ) {
    // Reading nativeAd.value during composition makes this item recompose when the ad state is set
    // or cleared.
    if (nativeAd.value != null) {
      val ad: NativeAd = nativeAd.value!!
      // The check uses the placement string given here, and a false result skips the whole item,
      // so no space or padding is reserved.
      if (ad.canShow(context, "nativeblock")) {
        val modifier: Modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)
        // The factory builds the view once. It sets the attribution color from the held context's
        // resources and registers the current ad on the stream.
        AndroidView(
            factory = { viewContext: Context ->
              val stream = NativeAdViewContentStream(viewContext)
              stream.setAdAttributionTextColor(context.getColor(R.color.native_ad))
              stream.registerView(nativeAd.value!!)
              stream
            },
            modifier = modifier,
        )
      }
    }
  }
}
