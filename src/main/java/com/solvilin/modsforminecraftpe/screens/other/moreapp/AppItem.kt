/*
 * Draws one entry of the more-apps list as a rounded row: a 54 dp cropped icon, then the name on
 * up to two lines. A tap hands the entry's link to whatever activity handles ACTION_VIEW for it.
 * The context is taken from the composition, so the click can start that activity or show a toast.
 */
package com.solvilin.modsforminecraftpe.screens.other.moreapp

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import com.solvilin.modsforminecraftpe.models.AppModel
import com.solvilin.modsforminecraftpe.ui.theme.H3

/**
 * One of the "more apps": its icon and name; a tap opens its store link.
 */
@Composable
fun AppItem(modifier: Modifier, item: AppModel) {
    // Captured during composition, because the click lambda runs later outside any composable.
    val context = LocalContext.current
    // Modifier order matters here. Clip and background come before clickable, so the ripple is
    // rounded. Padding comes after clickable, so the 8 dp margin is part of the tap area.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(MaterialTheme.colorScheme.secondary)
            .clickable {
                // When no installed app can handle the link, startActivity throws
                // ActivityNotFoundException. Catching it turns the tap into a short toast instead
                // of a crash.
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.link)))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, "App not found", Toast.LENGTH_SHORT).show()
                }
            }
            .padding(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        GlideImage(
            imageModel = { item.icon },
            modifier = Modifier
                .size(54.dp)
                .clip(RoundedCornerShape(8.dp)),
            imageOptions = ImageOptions(contentScale = ContentScale.Crop)
        )
        // A missing name shows as empty text. A name longer than two lines is cut off with an
        // ellipsis.
        Text(
            item.name ?: "",
            style = H3.copy(MaterialTheme.colorScheme.onSecondary),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}
