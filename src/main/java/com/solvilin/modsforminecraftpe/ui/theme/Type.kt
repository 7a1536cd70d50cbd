/*
 * Lower-case text styles that set only size and weight. They carry no colour, so callers or the
 * surrounding content colour supply it.
 */
package com.solvilin.modsforminecraftpe.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val h2 = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold)
val h3 = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Medium)
val h4 = TextStyle(fontSize = 12.sp)
val p = TextStyle(fontSize = 12.sp)
val number = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold)
