/*
 * Draws a fixed-width grid button with a localized servers label that pushes ServerScreen when
 * tapped. Apart from its target screen and its label, it matches the category button in width,
 * shape and padding.
 */
package com.solvilin.modsforminecraftpe.screens.home.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.Navigator
import com.solvilin.modsforminecraftpe.R
import com.solvilin.modsforminecraftpe.db.model.LocaleText
import com.solvilin.modsforminecraftpe.screens.common.ui.get
import com.solvilin.modsforminecraftpe.screens.servers.ServerScreen
import com.solvilin.modsforminecraftpe.ui.theme.h3

class CategoriesButtonServerItem(
    private val navigator: Navigator?,
    private val locale: LocaleText,
) {
    @Composable
    operator fun LazyGridItemScope.invoke() {
        Button(
            onClick = { navigator?.push(ServerScreen()) },
            modifier = Modifier
                .width(140.dp),
            shape = RoundedCornerShape(8.dp),
            contentPadding = PaddingValues(horizontal = 6.dp),
        ) {
            Text(
                text = locale[R.string.servers],
                style = h3,
            )
        }
    }
}
