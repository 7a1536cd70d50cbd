/*
 * Maps an add-on to a file in the app's private files directory, checks whether that file exists,
 * hands the download to AddonViewModel and opens the result through a content URI that another app
 * may read. isLoadedFile only tests existence, so it depends on the view model writing to a side
 * file and renaming it only once the download is complete.
 */
package com.solvilin.modsforminecraftpe

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import com.solvilin.modsforminecraftpe.models.addon.Addon
import com.solvilin.modsforminecraftpe.screens.addon.AddonViewModel
import java.io.File

// The add-on's file in app storage: downloading it and handing it to the game.
class DownloadUtils(private val context: Context, private val viewModel: AddonViewModel) {

    /**
     * The name is the last path segment of the add-on's file URL, so "mods/pack.mcaddon" gives
     * "pack.mcaddon"; with a null URL the add-on id is the file name.
     */
    private fun file(addon: Addon) = File(context.filesDir, addon.file?.substringAfterLast('/') ?: "${addon.id}")

    fun isLoadedFile(addon: Addon) = file(addon).exists()

    // Returns true when the file was downloaded.
    suspend fun download(addon: Addon) = viewModel.download(addon, file(addon))

    fun open(addon: Addon) {
        // The authority must match a FileProvider declared for this app, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(context, "com.solvilin.modsforminecraftpe.provider", file(addon))
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No installed app handles the URI, so the user gets a toast instead of a crash.
            Toast.makeText(context, "Minecraft not found", Toast.LENGTH_SHORT).show()
        }
    }
}
