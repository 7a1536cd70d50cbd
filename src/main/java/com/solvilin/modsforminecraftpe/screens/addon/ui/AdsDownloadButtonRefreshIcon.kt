/*
 * Draws the rounded Refresh vector from the Material icon set inside a Row, with space after it
 * for the next item.
 */
package com.solvilin.modsforminecraftpe.screens.addon.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Declared on RowScope, so it is only callable from a Row's content or another RowScope receiver.
 */
@Composable
fun RowScope.AdsDownloadButtonRefreshIcon()
{
    // The 10 dp end padding is the same gap the downloads icons use before the following row
    // content.
    Icon(
            Icons.Rounded.Refresh,
            "",
            Modifier.padding(end = 10.dp)
    )
}
