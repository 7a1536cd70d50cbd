// Stand-in for the Appodeal ads SDK's NativeAdViewContentStream (com.appodeal.ads.nativead): a
// ready-made native ad view for content lists. Empty: the stand-in never loads an ad.
package com.appodeal.ads.nativead

import android.content.Context
import android.widget.FrameLayout
import com.appodeal.ads.NativeAd

class NativeAdViewContentStream(context: Context) : FrameLayout(context) {
    fun setAdAttributionTextColor(color: Int) {}

    /**
     * Does nothing here, while the SDK's registerView fills and shows the ad.
     */
    fun registerView(nativeAd: NativeAd) {}
}
