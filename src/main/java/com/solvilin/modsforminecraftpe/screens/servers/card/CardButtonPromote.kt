/*
 * Fills a server card's promote button with the crown icon, a 4 dp gap and a localized label, both
 * tinted with the theme's onPrimary color. The layout, sizes and style match the play and vote
 * button contents, so the three buttons look the same apart from the icon and the text.
 */
package com.solvilin.modsforminecraftpe.screens.servers.card

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.solvilin.modsforminecraftpe.R
import com.solvilin.modsforminecraftpe.db.model.LocaleText
import com.solvilin.modsforminecraftpe.screens.common.ui.get
import com.solvilin.modsforminecraftpe.ui.theme.h3

/** Content of the "promote" button: icon followed by the localized label. */
internal class CardButtonPromote(
    private val localeText: LocaleText,
) {
  /**
   * Runs in the caller's Row, so the children are placed horizontally in the order they are
   * emitted.
   */
  @Composable
  public operator fun invoke(
    scope: RowScope,
  ) {
    val painter: Painter = painterResource(R.drawable.crown)
    val onPrimary = MaterialTheme.colorScheme.onPrimary
    // The null contentDescription marks the crown as decorative, and screen readers rely on the
    // label that follows.
    Icon(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = onPrimary,
    )
    Spacer(Modifier.width(4.dp))
    // The text is resolved through LocaleText using the promote string id.
    val text: String = localeText.get(R.string.promote)
    Text(
        text = text,
        color = MaterialTheme.colorScheme.onPrimary,
        style = h3,
    )
  }
}
