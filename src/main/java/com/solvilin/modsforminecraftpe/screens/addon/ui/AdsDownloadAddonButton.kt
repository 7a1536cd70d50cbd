/*
 * Download button that puts a rewarded video in front of the download. On a tap, a finished
 * download opens the file, a running one ignores the tap, and any other state either downloads at
 * once or shows the video and downloads from its finish callback. The icon and label come from the
 * same LoadFileResult the click reads. The caller must therefore pass the view model's current
 * state, so that both stay in step and change on the next recomposition after download updates it.
 */
package com.solvilin.modsforminecraftpe.screens.addon.ui

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.appodeal.ads.Appodeal
import com.appodeal.ads.RewardedVideoCallbacks
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.solvilin.modsforminecraftpe.DownloadUtils
import com.solvilin.modsforminecraftpe.LocalPrefsDataSource
import com.solvilin.modsforminecraftpe.R
import com.solvilin.modsforminecraftpe.db.model.LocaleText
import com.solvilin.modsforminecraftpe.models.addon.Addon
import com.solvilin.modsforminecraftpe.screens.addon.AddonViewModel
import com.solvilin.modsforminecraftpe.screens.addon.LoadFileError
import com.solvilin.modsforminecraftpe.screens.addon.LoadFileNone
import com.solvilin.modsforminecraftpe.screens.addon.LoadFileProgress
import com.solvilin.modsforminecraftpe.screens.addon.LoadFileResult
import com.solvilin.modsforminecraftpe.screens.addon.LoadFileSuccess
import com.solvilin.modsforminecraftpe.screens.common.ui.get
import com.solvilin.modsforminecraftpe.ui.theme.H3
import kotlinx.coroutines.CoroutineScope

/**
 * The download button behind a rewarded video: the download starts when the "ButtonDownload"
 * video has finished, or at once when no video can be shown.
 */
@Composable
fun AdsDownloadAddonButton(
    loadFileResult: LoadFileResult,
    coroutineScope: CoroutineScope,
    viewModel: AddonViewModel,
    addon: Addon,
    downloadUtils: DownloadUtils,
    locale: LocaleText?,
    preferences: LocalPrefsDataSource,
    context: Context,
    reviewTask: Task<ReviewInfo>,
    reviewManager: ReviewManager,
    updateAddon: (Addon) -> Unit
) {
    // Built once per composition, so the direct path and the ad callback run the same shared
    // downloadAddon with this add-on, scope and review objects.
    val download = {
        downloadAddon(coroutineScope, addon, downloadUtils, context, reviewTask, reviewManager, preferences, updateAddon)
    }
    Button(
        onClick = {
            when (loadFileResult) {
                is LoadFileSuccess -> downloadUtils.open(addon)
                is LoadFileProgress -> {}
                else -> if (Appodeal.canShow(Appodeal.REWARDED_VIDEO, "ButtonDownload").not()) {
                    // No rewarded video is ready for this placement, so the download is not held
                    // back waiting for one.
                    download()
                } else {
                    // The callbacks are set on Appodeal as a whole and replaced before every show.
                    // The download that runs is therefore the one captured by the latest tap.
                    Appodeal.setRewardedVideoCallbacks(object : RewardedVideoCallbacks {
                        override fun onRewardedVideoClicked() {}

                        // Closing the video starts nothing; only onRewardedVideoFinished
                        // downloads, so a closed video without a reward leaves the button as it
                        // was.
                        override fun onRewardedVideoClosed(finished: Boolean) {}

                        // Expiry, load failure and show failure all end the same way: a toast and
                        // no download. The button keeps its state, so the user can tap again.
                        override fun onRewardedVideoExpired() {
                            Toast.makeText(context, R.string.ads_failed, Toast.LENGTH_SHORT).show()
                        }

                        override fun onRewardedVideoFailedToLoad() {
                            Toast.makeText(context, R.string.ads_failed, Toast.LENGTH_SHORT).show()
                        }

                        // The reward is ignored; any finished video starts the download.
                        override fun onRewardedVideoFinished(amount: Double, currency: String) {
                            download()
                        }

                        override fun onRewardedVideoLoaded(isPrecache: Boolean) {}

                        override fun onRewardedVideoShowFailed() {
                            Toast.makeText(context, R.string.ads_failed, Toast.LENGTH_SHORT).show()
                        }

                        override fun onRewardedVideoShown() {}
                    })
                    // The cast requires context to be an Activity; any other Context throws
                    // ClassCastException here.
                    Appodeal.show(context as Activity, Appodeal.REWARDED_VIDEO, "ButtonDownload")
                }
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp, 16.dp, 16.dp, 0.dp),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary
        )
    ) {
        val style = H3.copy(MaterialTheme.colorScheme.onPrimary)
        // The when covers every subclass of the sealed LoadFileResult, so a new state does not
        // compile until it gets a branch here and in the click handler.
        when (loadFileResult) {
            is LoadFileSuccess -> {
                AdsDownloadButtonDownloadsIconPlain()
                Text(locale[R.string.open], style = style)
            }
            is LoadFileProgress -> {
                AdsDownloadButtonProgress()
                // Shows the figure from LoadFileProgress, for example "25%".
                Text("${loadFileResult.percent}%", style = style)
            }
            // An error keeps the download label but shows the refresh icon, which marks the next
            // tap as a retry.
            LoadFileError -> {
                AdsDownloadButtonRefreshIcon()
                Text(locale[R.string.download], style = style)
            }
            LoadFileNone -> {
                AdsDownloadButtonDownloadsIcon()
                Text(locale[R.string.download], style = style)
            }
        }
    }
}
