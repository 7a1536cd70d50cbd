/*
 * Adapts a per-item content-type function to an index lookup over the list of selection-flag and
 * tag pairs.
 */
package com.solvilin.modsforminecraftpe.screens.servers

import com.solvilin.modsforminecraftpe.models.servers.Tag

class TagContentTypeLambda(
    private val contentType: (Pair<Boolean, Tag>) -> Any?,
    private val items: List<Pair<Boolean, Tag>>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
