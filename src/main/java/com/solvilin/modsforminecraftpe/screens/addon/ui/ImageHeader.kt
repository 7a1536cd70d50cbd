/*
 * Header of the add-on screen: a 220 dp cropped image with round, semi-transparent back and
 * favourite buttons in its top corners. The favourite flag is held in local state that starts from
 * the stored favourites. One tap flips it, saves it through the view model and hands the changed
 * add-on to the caller.
 */
package com.solvilin.modsforminecraftpe.screens.addon.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.Navigator
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import com.solvilin.modsforminecraftpe.R
import com.solvilin.modsforminecraftpe.models.addon.Addon
import com.solvilin.modsforminecraftpe.screens.addon.AddonViewModel

/**
 * The add-on's image with back and favourite buttons over it. A favourite toggle stores the add-on
 * and hands the changed add-on to onChange.
 */
@Composable
fun ImageHeader(addon: Addon, navigator: Navigator, viewModel: AddonViewModel, onChange: (Addon) -> Unit) {
    // Keyed on addon.id, so the stored value is read again only when another add-on is shown.
    // Later recompositions reuse the remembered flag, and changes made elsewhere to the same
    // add-on are not picked up while it stays shown.
    var favorite by remember(addon.id) { mutableStateOf(viewModel.isFavorite(addon.id)) }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(220.dp)
    ) {
        // Crop fills the whole header box and cuts off whatever does not fit the 220 dp height.
        GlideImage(
            imageModel = { addon.image },
            modifier = Modifier.fillMaxSize(),
            imageOptions = ImageOptions(contentScale = ContentScale.Crop)
        )
        // Pops the navigator's top screen, leaving this add-on.
        IconButton(
            onClick = { navigator.pop() },
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(10.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.background.copy(0.6f))
        ) {
            Icon(
                painterResource(R.drawable.round_arrow_back_24),
                contentDescription = "back",
                tint = MaterialTheme.colorScheme.onBackground
            )
        }
        // The flag is flipped first, so the store and the copy both get the new value. For
        // example, a tap on an outlined heart stores the add-on with favorite = true and calls
        // onChange with that copy.
        IconButton(
            onClick = {
                favorite = !favorite
                viewModel.setFavorite(addon, favorite)
                onChange(addon.copy(favorite = favorite))
            },
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(10.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.background.copy(0.6f))
        ) {
            // When the add-on is a favourite, the heart is filled and in the error colour;
            // otherwise it is outlined in the text colour.
            Icon(
                if (favorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                contentDescription = "favorite",
                tint = if (favorite) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onBackground
            )
        }
    }
}
