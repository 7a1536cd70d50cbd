/*
 * Renders the downloads drawable as a Row icon with trailing space, drawn the same way as the
 * other downloads icon composables here.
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
 * The RowScope receiver restricts calls to a Row's content or another RowScope receiver.
 */
@Composable
fun RowScope.AdsDownloadButtonDownloadsIconPlain()
{
    // Padding is applied to the end only, giving 10 dp between this icon and the next row item.
    Icon(
            painterResource(R.drawable.downloads),
            "",
            Modifier.padding(end = 10.dp)
    )
}
