/*
 * Turns a key function of (index, server) into the index-only key lookup that a lazy list expects.
 */
package com.solvilin.modsforminecraftpe.screens.servers

import com.solvilin.modsforminecraftpe.models.servers.Server

class ServerItemKeyLambda(
    private val key: (Int, Server) -> Any,
    private val items: List<Server>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(index, item)
    }
}
