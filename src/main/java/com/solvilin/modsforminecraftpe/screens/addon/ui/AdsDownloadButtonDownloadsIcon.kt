/*
 * Draws the downloads drawable as an icon inside a Row and leaves a gap after it for whatever
 * follows in that row.
 */
package com.solvilin.modsforminecraftpe.screens.addon.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.solvilin.modsforminecraftpe.R

/**
 * As a RowScope extension, this can only be called from a Row's content lambda or another RowScope
 * receiver.
 */
@Composable
fun RowScope.AdsDownloadButtonDownloadsIcon()
{
    // The end-only padding of 10 dp spaces the icon from the next item, and no size is set here.
    Icon(
            painterResource(R.drawable.downloads),
            "",
            Modifier.padding(end = 10.dp)
    )
}
