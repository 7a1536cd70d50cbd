/*
 * A full-width rounded button with the same outer padding as the download buttons. Its content is
 * an icon, a 10 dp gap and a text in one centred row. The caller supplies the colors and the text
 * style, and decides how the row spreads across the width.
 */
package com.solvilin.modsforminecraftpe.screens.addon.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

/**
 * A full-width button with an icon and a text, laid out by arrangement.
 */
@Composable
fun ContentButton(
    icon: @Composable () -> Unit,
    text: String,
    buttonColors: ButtonColors,
    textStyle: TextStyle,
    arrangement: Arrangement.Horizontal = Arrangement.Center,
    onClick: () -> Unit
) {
    // The padding leaves no bottom margin, so stacked buttons are spaced only by each button's 16
    // dp top padding.
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp, 16.dp, 16.dp, 0.dp),
        shape = RoundedCornerShape(8.dp),
        colors = buttonColors
    ) {
        // The row fills the button, so an arrangement such as Start moves the icon and text to one
        // edge. With the default Center they stay together in the middle.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = arrangement,
            verticalAlignment = Alignment.CenterVertically
        ) {
            icon()
            // A fixed 10 dp gap stays between icon and text whatever the arrangement.
            Spacer(Modifier.width(10.dp))
            Text(text, style = textStyle)
        }
    }
}
