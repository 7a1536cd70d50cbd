/*
 * Function object that pushes a server's card screen. It carries the server and its index so the
 * handler can be built before any click.
 */
package com.solvilin.modsforminecraftpe.screens.home.ui

import cafe.adriel.voyager.navigator.Navigator
import com.solvilin.modsforminecraftpe.models.servers.Server
import com.solvilin.modsforminecraftpe.screens.servers.card.CardServerScreen

class ServerCardOpenAction(
    private val navigator: Navigator?,
    private val server: Server,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        // Skipped when navigator is null.
        navigator?.push(CardServerScreen(server, index))
    }
}
