/*
 * Defines the capitalised headings, each a step smaller than its lower-case namesake in Type.kt:
 * H2 is 18 sp against 20, and H3 is 14 sp against 16.
 */
package com.solvilin.modsforminecraftpe.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Apart from Type.kt: on the JVM, H2 and h2 of one file would both be getH2.
val H1 = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold)
val H2 = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold)
val H3 = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Medium)
