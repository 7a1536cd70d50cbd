/*
 * Binds one tag to the shared tag-click handler as a zero-argument callback.
 */
package com.solvilin.modsforminecraftpe.screens.servers

import com.solvilin.modsforminecraftpe.models.servers.Tag

internal class TagClickAction(
    private val onClickTag: (Tag) -> Unit,
    private val tag: Tag
) : Function0<Unit> {
    override fun invoke() = onClickTag(tag)
}
