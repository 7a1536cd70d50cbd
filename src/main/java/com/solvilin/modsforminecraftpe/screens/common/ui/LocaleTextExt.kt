/*
 * Looks up backend translations keyed by a string resource's default text, and falls back to that
 * text when there is none.
 */
package com.solvilin.modsforminecraftpe.screens.common.ui

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.solvilin.modsforminecraftpe.db.model.LocaleText

// The backend's translation of a string resource, or the resource itself when it has none.
@Composable
operator fun LocaleText?.get(@StringRes id: Int): String {
    val default = stringResource(id)
    return this?.texts?.get(default) ?: default
}

// The backend's translation of a default string, null when it has none.
fun LocaleText?.get(key: String): String? = this?.texts?.get(key)

@Composable
@JvmName("getText")
fun get(text: LocaleText?, @StringRes id: Int): String = text[id]
