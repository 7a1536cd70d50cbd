/*
 * Draws nothing when the description is null. Otherwise the description text itself is the key
 * looked up in the texts map, and the original text is the fallback.
 */
package com.solvilin.modsforminecraftpe.screens.addon.ui

import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.solvilin.modsforminecraftpe.db.model.LocaleText
import com.solvilin.modsforminecraftpe.screens.common.ui.get
import com.solvilin.modsforminecraftpe.ui.theme.H3

/**
 * The description text, in the backend's translation when it has one.
 */
@Composable
fun Description(modifier: Modifier, description: String?, locale: LocaleText?) {
    // The text colour is the background's content colour at 0.8 alpha, so the description looks
    // slightly dimmed.
    description?.let {
        Text(
            locale.get(it) ?: it,
            modifier = modifier,
            style = H3.copy(MaterialTheme.colorScheme.onBackground.copy(0.8f))
        )
    }
}
