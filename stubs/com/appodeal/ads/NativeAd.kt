// Stand-in for the Appodeal ads SDK's NativeAd (com.appodeal.ads): a loaded native ad. The stand-in
// never loads one (Appodeal.getNativeAds is empty).
package com.appodeal.ads

import android.content.Context

/**
 * Only canShow is declared, unlike the SDK's NativeAd.
 */
interface NativeAd {
    fun canShow(context: Context, placement: String): Boolean
}
