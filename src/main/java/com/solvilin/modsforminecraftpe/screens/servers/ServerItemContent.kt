/*
 * Renders one row of the server list from an index. It looks up the server, wraps it in a padded,
 * shadowed, rounded card tinted with the theme's secondary colour, and passes it to ServerItem
 * along with two remembered callbacks: one opens the server's card, the other plays it.
 */
package com.solvilin.modsforminecraftpe.screens.servers

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.Navigator
import com.solvilin.modsforminecraftpe.models.servers.Server

class ServerItemContent(
    private val items: List<Server>,
    private val playText: String,
    private val navigator: Navigator,
    private val context: Context
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Order matters here: padding comes first, so the shadow, clip and background all apply
        // only inside the 16dp horizontal inset.
        val modifier = Modifier
            .padding(horizontal = 16.dp)
            .shadow(
                elevation = 10.dp,
                shape = RoundedCornerShape(10.dp)
            )
            .clip(RoundedCornerShape(8.dp))
            .background(color = MaterialTheme.colorScheme.secondary)
        // The remember calls below have no keys, so both actions keep the item and index captured
        // on first composition, even if this slot is later recomposed with a different server.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            content = {
                ServerItem(
                    modifier = Modifier.padding(8.dp),
                    server = item,
                    text = playText,
                    index = index,
                    onClick = remember { OpenServerAction(navigator, item, index) },
                    onPlayClick = remember { PlayServerAction(context, item) }
                )
            },
            modifier = modifier
        )
    }
}
