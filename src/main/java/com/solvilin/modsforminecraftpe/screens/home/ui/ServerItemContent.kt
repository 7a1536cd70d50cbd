/*
 * Draws one server row in a lazy list cell. invoke casts the item at the given index to Server and
 * wraps a fixed-width ServerItem in a shadowed, rounded row on the theme's secondary color. Two
 * remembered callbacks send a card tap to ServerCardOpenAction, with the navigator and index, and
 * the play button to ServerPlayClickAction, with the context. The constructor fixes the items,
 * play label, navigator and context for every cell.
 */
package com.solvilin.modsforminecraftpe.screens.home.ui

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.navigator.Navigator

import com.solvilin.modsforminecraftpe.models.servers.Server
import com.solvilin.modsforminecraftpe.screens.servers.ServerItem

class ServerItemContent(
    private val items: List<Any?>,
    private val playText: String,
    private val navigator: Navigator?,
    private val context: Context
) :
    @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if the item is null or not a Server, so only server entries may reach this index.
        val server = items[index] as Server

        // Keyed by position; the remembered callbacks are renewed when another server takes it.
        key(index) {
            // The shadow comes before clip and background, so the secondary background is painted
            // inside the 8dp rounded clip.
            Row(
                modifier = Modifier
                    .shadow(
                        elevation = 10.dp,
                        shape = RoundedCornerShape(10.dp)
                    )
                    .clip(RoundedCornerShape(8.dp))
                    .background(MaterialTheme.colorScheme.secondary),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The card is 330dp wide with 10dp inner padding; a 0dp corner radius leaves the
                // 64dp-high image square.
                ServerItem(
                    modifier = Modifier
                        .width(330.dp)
                        .padding(10.dp),
                    imageModifier = Modifier
                        .height(64.dp)
                        .clip(RoundedCornerShape(0.dp)),
                    server = server,
                    text = playText,
                    index = index,
                    onClick = remember(server) {
                        {
                            // The index is fixed inside key(index), so keying remember on the
                            // server alone keeps this captured index current.
                            ServerCardOpenAction(navigator, server, index)()
                        }
                    },
                    onPlayClick = remember(server) {
                        {
                            // The context passed to the constructor is handed on to the play
                            // action.
                            ServerPlayClickAction(context, server)()
                        }
                    },
                )
            }
        }
    }
}
