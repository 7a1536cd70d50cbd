/*
 * Renders one add-on as a tappable rounded card. A Glide-loaded image is cropped to the full width
 * at the height the caller gives. The caller can style the card and the image separately through
 * two modifiers.
 */
package com.solvilin.modsforminecraftpe.screens.home.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import com.solvilin.modsforminecraftpe.models.addon.Addon
import com.solvilin.modsforminecraftpe.ui.theme.H3

/**
 * The add-on card: its image at the given height and, when it has one, its name below.
 */
@Composable
fun AddonItem(
    addon: Addon,
    modifier: Modifier = Modifier,
    height: Dp,
    imageModifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Clip comes before background and clickable, so the fill, the ripple and the image corners
    // are all cut to the 10 dp rounding. Clickable covers the whole card, the name included.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(MaterialTheme.colorScheme.secondary)
            .clickable(onClick = onClick)
    ) {
        // The image model is a lambda, so addon.image is read when Glide loads. Crop scale fills
        // width by height and trims whichever edges overflow, so the card height never depends on
        // the picture.
        GlideImage(
            imageModel = { addon.image },
            modifier = imageModifier
                .fillMaxWidth()
                .height(height),
            imageOptions = ImageOptions(contentScale = ContentScale.Crop)
        )
        // Null, empty and whitespace-only names all skip the text row, so the card is then exactly
        // the image height.
        if (!addon.name.isNullOrBlank()) {
            Text(
                text = addon.name,
                modifier = Modifier.padding(10.dp),
                style = H3,
                color = MaterialTheme.colorScheme.onSecondary
            )
        }
    }
}
