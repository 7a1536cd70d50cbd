// Stand-in for the Appodeal ads SDK's Appodeal object (com.appodeal.ads), which is not served here.
// No ad is ever loaded: canShow is false, show does nothing and there are no native ads, unless a
// test calls setShowable; a rewarded placement made showable then runs the registered callbacks
// as a finished video would.
package com.appodeal.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout

/**
 * Unlike the SDK, getBannerView gives an empty FrameLayout, no load callback is ever run, and a
 * shown rewarded video always reports amount 1.0 and currency "reward".
 */
object Appodeal {
    const val INTERSTITIAL = 3
    const val BANNER_VIEW = 64
    const val REWARDED_VIDEO = 128

    private val showable = mutableSetOf<Pair<Int, String>>()
    private var rewardedVideoCallbacks: RewardedVideoCallbacks? = null

    // For tests: makes (or, with false, stops making) an ad of this type showable at this placement.
    fun setShowable(type: Int, placement: String, canShow: Boolean = true) {
        if (canShow) showable += type to placement else showable -= type to placement
    }

    fun canShow(type: Int, placement: String): Boolean = (type to placement) in showable

    // The video "plays" after the caller returns, so callbacks set right after show are the ones run.
    fun show(activity: Activity, type: Int, placement: String): Boolean {
        if (!canShow(type, placement)) return false
        if (type == REWARDED_VIDEO) Handler(Looper.getMainLooper()).post {
            rewardedVideoCallbacks?.run {
                onRewardedVideoShown()
                onRewardedVideoFinished(1.0, "reward")
                onRewardedVideoClosed(true)
            }
        }
        return true
    }

    fun getBannerView(context: Context): View = FrameLayout(context)

    fun getNativeAds(count: Int): List<NativeAd> = emptyList()

    fun setRewardedVideoCallbacks(callbacks: RewardedVideoCallbacks?) {
        rewardedVideoCallbacks = callbacks
    }
}
