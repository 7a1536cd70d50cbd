/*
 * Wraps playClick as a no-argument callback by capturing the context and the server it needs.
 */
package com.solvilin.modsforminecraftpe.screens.home.ui

import android.content.Context
import com.solvilin.modsforminecraftpe.models.servers.Server
import com.solvilin.modsforminecraftpe.screens.servers.playClick

class ServerPlayClickAction(
    private val context: Context,
    private val server: Server
) : () -> Unit {
    override fun invoke() {
        playClick(context, server)
    }
}
