// Stand-in for the Appodeal ads SDK's NativeAdView (com.appodeal.ads.nativead): the view that layout
// native_ad_view inflates to show a native ad. Empty: the stand-in never loads an ad.
package com.appodeal.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.appodeal.ads.NativeAd

class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Does nothing here, while the SDK's registerView fills and shows the ad.
     */
    fun registerView(nativeAd: NativeAd) {}
}
