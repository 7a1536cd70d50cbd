/*
 * The plain download button, plus the shared downloadAddon routine that both download buttons
 * call. The button reads the current LoadFileResult to choose both its click action and its icon
 * and label. downloadAddon launches the download on the caller's scope. On success it reports a
 * raised downloads figure through updateAddon, counts the download and may launch the in-app
 * review. AddonViewModel.download sets the result state, and the button follows it on the next
 * recomposition.
 */
package com.solvilin.modsforminecraftpe.screens.addon.ui

import android.app.Activity
import android.content.Context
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
import kotlinx.coroutines.launch

/**
 * Downloads the add-on's file, showing the progress, and once it is downloaded opens it in the game.
 * An error shows the refresh icon, and a tap then downloads again.
 */
@Composable
fun DownloadAddonButton(
    loadFileResult: LoadFileResult,
    coroutineScope: CoroutineScope,
    viewModel: AddonViewModel,
    addon: Addon,
    downloadUtils: DownloadUtils,
    locale: LocaleText?,
    context: Context,
    reviewTask: Task<ReviewInfo>,
    reviewManager: ReviewManager,
    preferences: LocalPrefsDataSource,
    updateAddon: (Addon) -> Unit
) {
    // A tap while a download runs is ignored, so a second download never starts on the same file.
    // Both the error and the idle states start a fresh download.
    Button(
        onClick = {
            when (loadFileResult) {
                is LoadFileSuccess -> downloadUtils.open(addon)
                is LoadFileProgress -> {}
                else -> downloadAddon(coroutineScope, addon, downloadUtils, context, reviewTask, reviewManager, preferences, updateAddon)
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
        // The success state shows the open label, progress shows the percent, and error and idle
        // both show the download label but with different icons.
        when (loadFileResult) {
            is LoadFileSuccess -> {
                DownloadButtonDownloadsIconPlain()
                Text(locale[R.string.open], style = style)
            }
            is LoadFileProgress -> {
                DownloadButtonProgress()
                Text("${loadFileResult.percent}%", style = style)
            }
            LoadFileError -> {
                DownloadButtonRefreshIcon()
                Text(locale[R.string.download], style = style)
            }
            LoadFileNone -> {
                DownloadButtonDownloadsIcon()
                Text(locale[R.string.download], style = style)
            }
        }
    }
}

/**
 * Downloads the add-on; a finished download adds one to the add-on's downloads and asks for a
 * review when the download count says so.
 */
internal fun downloadAddon(
    coroutineScope: CoroutineScope,
    addon: Addon,
    downloadUtils: DownloadUtils,
    context: Context,
    reviewTask: Task<ReviewInfo>,
    reviewManager: ReviewManager,
    preferences: LocalPrefsDataSource,
    updateAddon: (Addon) -> Unit
) {
    // The download lives as long as coroutineScope, and cancelling that scope stops it.
    coroutineScope.launch {
        // download returns false on any failure, and then nothing is counted or reported.
        if (downloadUtils.download(addon)) {
            // Only the copy handed to updateAddon changes: downloads 41 becomes 42, and a null
            // count is treated as 0, giving 1.
            updateAddon(addon.copy(downloads = (addon.downloads ?: 0) + 1))
            // addDownload always runs and counts before the review check. For example, count 6
            // gives 6 % 5 == 1, and the review follows only if the cached ReviewInfo request has
            // succeeded.
            if (preferences.shouldAskReview(preferences.addDownload()) && reviewTask.isSuccessful) {
                // The task's result is read only after isSuccessful was true. The cast needs
                // context to be an Activity.
                reviewManager.launchReviewFlow(context as Activity, reviewTask.result)
            }
        }
    }
}
