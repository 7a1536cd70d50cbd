/*
 * Adapts playClick to a zero-argument callback by holding the context and server it needs.
 */
package com.solvilin.modsforminecraftpe.screens.servers

import android.content.Context
import com.solvilin.modsforminecraftpe.models.servers.Server

internal class PlayServerAction(
    private val context: Context,
    private val server: Server
) : Function0<Unit> {
    override fun invoke() {
        playClick(context, server)
    }
}
