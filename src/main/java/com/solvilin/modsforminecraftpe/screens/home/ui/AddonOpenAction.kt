/*
 * Packages a click that pushes an addon's screen onto the navigator, so the handler can be passed
 * around as a plain function value.
 */
package com.solvilin.modsforminecraftpe.screens.home.ui

import cafe.adriel.voyager.navigator.Navigator
import com.solvilin.modsforminecraftpe.models.addon.Addon
import com.solvilin.modsforminecraftpe.screens.addon.AddonScreen

class AddonOpenAction(
    private val navigator: Navigator?,
    private val item: Addon
) : () -> Unit {
    override fun invoke() {
        // With a null navigator, the safe call skips the push.
        navigator?.push(AddonScreen(item))
    }
}
