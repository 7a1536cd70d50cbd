/*
 * Shows one server's details as a Voyager screen. It has a top bar, a scrolling list (header,
 * stats, tags, a native ad and the description), and a fixed row of play, vote and promote
 * buttons. The screen hands its server to CardServerViewModel once, then renders only from the
 * view model's state, which stays null until that happens. Vote and promote open pages on the site
 * named in the backend's info, so they appear only after info loads. Texts come from the backend's
 * locale, and the string resources are used while it is missing.
 */
package com.solvilin.modsforminecraftpe.screens.servers.card

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.hilt.getViewModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.appodeal.ads.Appodeal
import com.appodeal.ads.NativeAd
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import com.solvilin.modsforminecraftpe.R
import com.solvilin.modsforminecraftpe.db.model.LocaleText
import com.solvilin.modsforminecraftpe.models.Info
import com.solvilin.modsforminecraftpe.models.servers.Server
import com.solvilin.modsforminecraftpe.screens.common.ui.ScreenTopBar
import com.solvilin.modsforminecraftpe.screens.common.ui.get
import com.solvilin.modsforminecraftpe.screens.servers.OrderServer
import com.solvilin.modsforminecraftpe.screens.servers.ServerStatsItem
import com.solvilin.modsforminecraftpe.screens.servers.playClick
import com.solvilin.modsforminecraftpe.ui.theme.H2
import com.solvilin.modsforminecraftpe.ui.theme.h3
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
class CardServerScreen(val server: Server, val index: Int) : Screen, Parcelable {

    /**
     * uniqueScreenKey yields a fresh key for each instance. Because the key is excluded from the
     * parcel, a screen rebuilt from a parcel gets a new key.
     */
    @IgnoredOnParcel
    override val key: ScreenKey = uniqueScreenKey

    @Composable
    override fun Content() {
        // getViewModel ties the view model to this screen, so it survives recomposition for as
        // long as the screen stays on the stack.
        val viewModel = getViewModel<CardServerViewModel>()
        // Keyed on server, so the state is set once per server value and not on every
        // recomposition. On the first frames state is still null.
        LaunchedEffect(server) {
            viewModel.setServer(server)
        }
        val state by viewModel.state.collectAsState()
        // The repository flows are collected with null as their initial value. Until they emit,
        // locale lookups use the string resources and info hides the vote and promote buttons.
        val locale by viewModel.locale.collectAsState(null)
        val info by viewModel.info.collectAsState(null)
        val navigator = LocalNavigator.currentOrThrow
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        // Kept in remembered state so the ad survives recomposition. It stays null until an ad is
        // obtained.
        val nativeAd = remember {
            mutableStateOf<NativeAd?>(null)
        }
        // The constant key makes this run once when the screen enters composition. If Appodeal has
        // no native ad ready, firstOrNull gives null, the slot stays empty, and nothing here asks
        // again.
        LaunchedEffect(key1 = false) {
            nativeAd.value = Appodeal.getNativeAds(1).firstOrNull()
        }
        // Without the backend's texts the string resources are shown.
        val localeText = locale ?: LocaleText(null)

        Column(Modifier.fillMaxSize()) {
            // locale can still be null here. The get operator then falls back to the resource
            // text.
            ScreenTopBar(locale[R.string.servers], navigator)
            // While state is null only the top bar is drawn. The list and the buttons appear
            // together once setServer has run.
            state?.let { state ->
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    content = CardServerListContent(state, persistentListOf<Any>(), context, nativeAd, localeText)
                )
                // The list above takes weight(1f), so this row stays pinned to the bottom of the
                // column and the list scrolls in the space left.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Play depends only on the server, so this button shows even before info
                    // arrives.
                    Button(
                        onClick = { playClick(context, state.server) },
                        shape = RoundedCornerShape(8.dp),
                        contentPadding = PaddingValues(10.dp)
                    ) {
                        // CardButtonPlay returns button content, which is invoked here with the
                        // Button's RowScope as its receiver.
                        CardButtonPlay(localeText)(this)
                    }
                    // The vote and promote pages live on the site that info names.
                    info?.let { info ->
                        Button(
                            onClick = CardServerClickAction(scope, context, state, "vote", info, "App not found"),
                            shape = RoundedCornerShape(8.dp),
                            contentPadding = PaddingValues(10.dp)
                        ) {
                            CardButtonVote(localeText)(this)
                        }
                        // Same as vote except for the action, so the page opened ends in /promote
                        // instead of /vote.
                        Button(
                            onClick = CardServerClickAction(scope, context, state, "promote", info, "App not found"),
                            shape = RoundedCornerShape(8.dp),
                            contentPadding = PaddingValues(10.dp)
                        ) {
                            CardButtonPromote(localeText)(this)
                        }
                    }
                }
            }
        }
    }
}

// Adds the card's rows to the list; list carries nothing the rows need.
internal fun serverContentItems(
    state: CardServerUIState,
    list: ImmutableList<*>,
    context: Context,
    nativeAd: MutableState<NativeAd?>,
    localeText: LocaleText,
    listScope: LazyListScope
) {
    // The item calls run in display order: header, stats, tags, ad, description. Each item invokes
    // the returned content with its LazyItemScope.
    listScope.item { CardHeaderItem(state)(this) }
    listScope.item { CardStatsItem(state)(this) }
    listScope.item { CardTagsItem(state)(this) }
    // The ad item receives the MutableState itself rather than its value, so it can pick up an ad
    // that arrives after the list is built.
    listScope.item { CardNativeAdItem(context, nativeAd)(this) }
    listScope.item { CardDescriptionItem(state, localeText)(this) }
}

// Opens the server's page for action ("vote" or "promote") on the site; errorText is the toast
// when nothing opens it.
fun onServerButtonClick(
    scope: CoroutineScope,
    context: Context,
    state: CardServerUIState,
    action: String,
    info: Info,
    errorText: String
) {
    try {
        // The URL is built from site, server id and action. For example, site S, server id 7 and
        // action vote give S/servers/7/vote.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("${info.site}/servers/${state.server.id}/$action"))
        )
    } catch (ex: ActivityNotFoundException) {
        Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show()
    }
}

@Composable
fun HeaderServer(server: Server) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        GlideImage(
            imageModel = { server.logo },
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .size(80.dp),
            imageOptions = ImageOptions(contentScale = ContentScale.Crop)
        )
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // The card has no list position, so only an order icon is shown.
            if (server.icon != null) {
                OrderServer(null, server)
            }
            // A missing name shows as empty text. The style's colour is set explicitly, because
            // the material Text would otherwise take the surrounding content colour.
            Text(
                text = server.name ?: "",
                style = H2.copy(color = MaterialTheme.colorScheme.onBackground)
            )
        }
    }
}

@Composable
fun ServerStats(server: Server) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only an explicit true counts as online. Both null and false show the error-coloured
        // circle instead of the signal icon.
        val isOnline = server.isOnline == true
        // Reads as online over maximum users. For example, 12 and 100 give 12 / 100.
        ServerStatsItem(
            icon = if (isOnline) R.drawable.signal_padding else R.drawable.circle,
            color = if (isOnline) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error,
            text = "${server.onlineUsers} / ${server.maxUsers}",
            style = h3
        )
        // Version and likes use the background text colour at 70% alpha, so they sit visually
        // below the online status. A missing value leaves only the icon.
        ServerStatsItem(
            icon = R.drawable.version_padding,
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f),
            text = server.ver ?: "",
            style = h3
        )
        ServerStatsItem(
            icon = R.drawable.like_padding,
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f),
            text = server.likes?.toString() ?: "",
            style = h3
        )
    }
}
