package com.solvilin.modsforminecraftpe.screens.servers

import com.solvilin.modsforminecraftpe.models.servers.Server

// Every server row shares the same (null) content type.
class ServerContentTypeLambda(
    private val items: List<Server>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The lookup still throws for an out-of-range index before null is returned.
        items[index]
        return null
    }
}
