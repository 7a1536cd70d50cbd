/*
 * Wraps opening a server as a zero-argument callback that pushes that server's card screen, with
 * its list index, onto the Voyager navigator.
 */
package com.solvilin.modsforminecraftpe.screens.servers

import cafe.adriel.voyager.navigator.Navigator
import com.solvilin.modsforminecraftpe.models.servers.Server
import com.solvilin.modsforminecraftpe.screens.servers.card.CardServerScreen

internal class OpenServerAction(
    private val navigator: Navigator,
    private val server: Server,
    private val index: Int
) : Function0<Unit> {
    override fun invoke() = navigator.push(CardServerScreen(server, index))
}
