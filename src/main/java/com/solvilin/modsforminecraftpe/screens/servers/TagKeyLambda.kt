/*
 * Adapts a per-pair key function to the index-based key lookup over the same tag list.
 */
package com.solvilin.modsforminecraftpe.screens.servers

import com.solvilin.modsforminecraftpe.models.servers.Tag

class TagKeyLambda(
    private val key: (Pair<Boolean, Tag>) -> Any,
    private val items: List<Pair<Boolean, Tag>>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
