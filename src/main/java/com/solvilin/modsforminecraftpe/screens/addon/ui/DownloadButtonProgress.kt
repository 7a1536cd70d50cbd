/*
 * Shows an indeterminate circular spinner sized for a Row and colored for contrast on a
 * primary-colored background.
 */
package com.solvilin.modsforminecraftpe.screens.addon.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * With no progress argument, the indicator keeps animating for as long as it stays in composition.
 */
@Composable
fun RowScope.DownloadButtonProgress()
{
    // Because padding precedes size, the spinner is 20 dp wide with 10 dp around it, so it
    // occupies 40 by 40 dp in the row.
    CircularProgressIndicator(
            modifier = Modifier
                .padding(10.dp)
                .size(20.dp),
            color = MaterialTheme.colorScheme.onPrimary
    )
}
