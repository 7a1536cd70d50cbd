/*
 * Gives the app one fixed dark Material 3 colour scheme that is applied whatever the system
 * setting. ModsTheme wraps content in it, so MaterialTheme.colorScheme inside returns these
 * colours.
 */
package com.solvilin.modsforminecraftpe.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val gray = Color(0xFF9E9E9E)

/**
 * Colour roles not listed here keep the darkColorScheme defaults.
 */
private val colors = darkColorScheme(
    primary = Color(0xFF4CAF50),
    onPrimary = Color.White,
    secondary = Color(0xFF2B2F3A),
    onSecondary = Color.White,
    tertiary = Color(0xFF2E7D32),
    background = Color(0xFF1C1F26),
    onBackground = Color.White,
    error = Color(0xFFE53935),
    onError = Color.White
)

@Composable
fun ModsTheme(content: @Composable () -> Unit) = MaterialTheme(colorScheme = colors, content = content)
