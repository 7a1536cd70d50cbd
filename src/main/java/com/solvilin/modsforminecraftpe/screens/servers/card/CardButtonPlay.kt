/*
 * Fills a server card's play button with an 18 dp icon, a 4 dp gap and a localized label. Both the
 * icon and the label take the theme's onPrimary color, which Material intends for content drawn on
 * a primary-colored surface.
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

/** Content of the "play" button: icon followed by the localized label. */
internal class CardButtonPlay(
    private val localeText: LocaleText,
) {
  /**
   * Emitted inside the caller's Row, so the icon, spacer and text are placed left to right in the
   * order they appear here.
   */
  @Composable
  public operator fun invoke(
    scope: RowScope,
  ) {
    val painter: Painter = painterResource(R.drawable.play)
    val onPrimary = MaterialTheme.colorScheme.onPrimary
    // With a null contentDescription the icon is treated as decorative, so accessibility services
    // announce only the Text label beside it.
    Icon(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = onPrimary,
    )
    Spacer(Modifier.width(4.dp))
    // The label comes from the held LocaleText, not from the Android string resources directly.
    val text: String = localeText.get(R.string.play)
    Text(
        text = text,
        color = MaterialTheme.colorScheme.onPrimary,
        style = h3,
    )
  }
}
