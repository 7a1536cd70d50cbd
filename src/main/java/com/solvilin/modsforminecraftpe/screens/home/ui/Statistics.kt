/*
 * Shows an add-on's download and like counts side by side, each as a small fixed-size icon
 * followed by its number. The caller picks the row's modifier, arrangement and text style, and
 * that single style drives both the number and the icon colour.
 */
package com.solvilin.modsforminecraftpe.screens.home.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.solvilin.modsforminecraftpe.R
import com.solvilin.modsforminecraftpe.models.addon.Addon

/**
 * The add-on's counters: downloads and likes, each an icon tinted like the text and its number.
 */
@Composable
fun Statistics(modifier: Modifier, addon: Addon, arrangement: Arrangement.Horizontal, style: TextStyle) {
    Row(
        modifier = modifier,
        horizontalArrangement = arrangement,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Missing counts are shown as 0 rather than hiding the item, so both items always appear
        // in this order.
        StatisticsItem(R.drawable.downloads, addon.downloads ?: 0, style)
        StatisticsItem(R.drawable.like_padding, addon.likes ?: 0, style)
    }
}

@Composable
private fun StatisticsItem(@DrawableRes icon: Int, count: Int, style: TextStyle) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // No content description, because the number next to it carries the meaning. The icon is
        // 18 dp with a 6 dp gap before the number, and its tint is taken from the style's colour.
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 6.dp)
                .size(18.dp),
            tint = style.color
        )
        // Counts are shown as plain digits, so 12345 appears as 12345 with no shortening or
        // grouping.
        Text(text = count.toString(), style = style)
    }
}
