/*
 * Fills a server card's vote button with the like_padding icon, a 4 dp gap and a localized label,
 * both tinted onPrimary. It repeats the same 18 dp icon, spacer and h3 text pattern as the play
 * and promote contents, so the buttons line up visually.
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

/** Content of the "vote" button: icon followed by the localized label. */
internal class CardButtonVote(
    private val localeText: LocaleText,
) {
  /**
   * Invoked within a Row, which places the icon, spacer and label side by side in the order they
   * are emitted.
   */
  @Composable
  public operator fun invoke(
    scope: RowScope,
  ) {
    val painter: Painter = painterResource(R.drawable.like_padding)
    val onPrimary = MaterialTheme.colorScheme.onPrimary
    // The icon has no content description, so accessibility reads only the vote label.
    Icon(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = onPrimary,
    )
    Spacer(Modifier.width(4.dp))
    // The label is looked up in LocaleText by the vote string id.
    val text: String = localeText.get(R.string.vote)
    Text(
        text = text,
        color = MaterialTheme.colorScheme.onPrimary,
        style = h3,
    )
  }
}
