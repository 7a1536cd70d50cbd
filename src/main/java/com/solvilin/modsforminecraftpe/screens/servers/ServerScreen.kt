/*
 * Shows the list of game servers. ServerScreen hosts a navigation drawer and hands the view
 * model's state, localized text and two callbacks to ScreenContent, which lays out a
 * pull-to-refresh list with a tag header and one card per server. A ServerItem card stacks three
 * rows: a header with a rank icon or a position number, a logo beside up to five tags, and a
 * statistics row with a play button. playClick adds a server to Minecraft through a minecraft:
 * URI. It opens the URI at once when no rewarded video can be shown, and otherwise opens it after
 * the video finishes. Data only flows down through these composables, and changes come back only
 * through the onClickTag, onRefresh and click callbacks.
 */
package com.solvilin.modsforminecraftpe.screens.servers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.widget.Toast
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.hilt.getViewModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.appodeal.ads.Appodeal
import com.appodeal.ads.RewardedVideoCallbacks
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import com.solvilin.modsforminecraftpe.LoadState
import com.solvilin.modsforminecraftpe.R
import com.solvilin.modsforminecraftpe.db.model.LocaleText
import com.solvilin.modsforminecraftpe.models.servers.Server
import com.solvilin.modsforminecraftpe.models.servers.Tag
import com.solvilin.modsforminecraftpe.screens.common.ui.DrawerBody
import com.solvilin.modsforminecraftpe.screens.common.ui.ScreenTopBar
import com.solvilin.modsforminecraftpe.screens.common.ui.get
import com.solvilin.modsforminecraftpe.ui.theme.h3
import com.solvilin.modsforminecraftpe.ui.theme.h4
import com.solvilin.modsforminecraftpe.ui.theme.number
import kotlinx.coroutines.launch

/**
 * Voyager screen that is also Parcelable but has no fields. The parcel carries one int that is
 * written and read back, and every restored instance is a new ServerScreen.
 */
class ServerScreen() : Screen, Parcelable {
    /**
     * uniqueScreenKey gives each instance its own key, so pushing this screen twice makes two
     * separate navigator entries.
     */
    override val key: ScreenKey = uniqueScreenKey

    @Composable
    override fun Content() {
        // The view model comes from Voyager's Hilt integration and is scoped to this screen.
        val viewModel = getViewModel<ServersViewModel>()

        // locale and info stay null until their flows emit, so DrawerBody and ScreenContent must
        // accept null text and info.
        val locale by viewModel.locale.collectAsState(null)

        // No initial value is passed here, so state must be a StateFlow that always holds a value.
        val viewState by viewModel.state.collectAsState()

        val info by viewModel.info.collectAsState(null)

        val navigator = LocalNavigator.currentOrThrow

        val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
        val scope = rememberCoroutineScope()


        ModalNavigationDrawer(
            drawerContent = {
                DrawerBody(
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.background)
                        .fillMaxWidth(0.66f)
                        .fillMaxHeight()
                    ,
                    navigator,
                    locale,
                    info
                ) {
                    // drawerState.close() is a suspending animation, so it needs a coroutine.
                    // scope is tied to this composition and is cancelled when the composition
                    // leaves.
                    scope.launch {
                        drawerState.close()
                    }
                }
            },
            modifier = Modifier,
            drawerState = drawerState
        ) {
            // Method references send tag selection and refresh back to the view model.
            // ScreenContent keeps no state of its own beyond the pull-refresh state.
            ScreenContent(viewState, locale, navigator, viewModel::selectTag, viewModel::refresh)

        }

    }

    /**
     * Writes exactly one int. createFromParcel reads exactly one int, and the two must stay
     * matched if fields are ever added.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        return dest.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the Creator through a static field named CREATOR, and naming the companion
     * object CREATOR provides that field.
     */
    companion object CREATOR : Parcelable.Creator<ServerScreen> {
        override fun createFromParcel(parcel: Parcel): ServerScreen {
            parcel.readInt()
            return ServerScreen()
        }

        /**
         * Returns an array of nulls of the requested size, as the Parcelable.Creator contract
         * expects.
         */
        override fun newArray(size: Int): Array<ServerScreen?> {
            return arrayOfNulls(size)
        }
    }
}

@Composable
fun ScreenContent(
    state: ServersUiState,
    text: LocaleText?,
    navigator: Navigator,
    onClickTag: (Tag) -> Unit,
    onRefresh: () -> Unit
) {

    // The context is read once from composition and passed to every server item.
    val context = LocalContext.current
    // The play label is looked up once here and shared by all items. text may still be null before
    // the locale has loaded.
    val play = text[R.string.play]

    Column {

        ScreenTopBar(
            text[R.string.servers],
            navigator,
        )

        // The refreshing flag comes from loadState, so the spinner stays only while the state
        // reports Loading. A pull calls onRefresh.
        val pullRefreshState = rememberPullRefreshState(state.loadState == LoadState.Loading, onRefresh)

        // The pullRefresh modifier on the Box receives the overscroll of the LazyColumn nested
        // inside it.
        Box(Modifier.pullRefresh(pullRefreshState)) {

            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The tag header is the first list item, so it scrolls away together with the
                // servers.
                item {
                    TagsHeaderContent(
                        state,
                        onClickTag,
                    )(this)
                }
                // Keys are server ids, and LazyColumn requires unique keys, so two servers with
                // the same id crash the list. The item lambda gets the whole list and the index,
                // not s, so the card is found by position: the third server has i = 2.
                itemsIndexed(state.servers, key = { _, s -> s.id }) { i, s ->
                    ServerItemContent(state.servers, play, navigator, context)(this, i)
                }

            }

            // The indicator is drawn after the list inside the Box, so it sits on top of the list,
            // centered on the top edge.
            PullRefreshIndicator(
                state.loadState == LoadState.Loading,
                pullRefreshState,
                Modifier.align(Alignment.TopCenter)
            )

        }

    }

}

// Adds the server to Minecraft; when a rewarded video is available it is shown first
fun playClick(context: Context, server: Server) {
    // canShow is checked for the "PlayButton" placement. When it returns false, Minecraft is
    // opened right away.
    if (Appodeal.canShow(Appodeal.REWARDED_VIDEO, "PlayButton").not()) {
        try {
            // The name and address are joined with "|" and are not URL-encoded. Because this is
            // string concatenation, a null name becomes the text "null".
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("minecraft:?addExternalServer=" + server.name + "|" + server.address)
                )
            )
        } catch (ex: Exception) {
            // Any exception, such as ActivityNotFoundException when no app handles the minecraft:
            // scheme, shows a fixed English toast.
            Toast.makeText(context, "Minecraft not found", Toast.LENGTH_SHORT).show()
        }
    }
    // The cast requires context to be an Activity; any other context throws ClassCastException.
    // This line runs on every click, whichever branch ran above.
    Appodeal.show(context as Activity, Appodeal.REWARDED_VIDEO, "PlayButton")
    // The callbacks are registered after show. They replace any earlier set and capture this
    // server and context, so events go to the most recently clicked server.
    Appodeal.setRewardedVideoCallbacks(object : RewardedVideoCallbacks {
        override fun onRewardedVideoClicked() {}

        override fun onRewardedVideoClosed(finished: Boolean) {}

        // Expiry shows the ads_failed toast and does not open Minecraft.
        override fun onRewardedVideoExpired() {
            Toast.makeText(context, R.string.ads_failed, Toast.LENGTH_SHORT).show()
        }

        // A load failure also ends with the ads_failed toast and no launch.
        override fun onRewardedVideoFailedToLoad() {
            Toast.makeText(context, R.string.ads_failed, Toast.LENGTH_SHORT).show()
        }

        // In the rewarded path, only a finished video opens Minecraft. Closing the video early
        // goes to onRewardedVideoClosed, which does nothing.
        override fun onRewardedVideoFinished(amount: Double, currency: String) {
            try {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("minecraft:?addExternalServer=" + server.name + "|" + server.address)
                    )
                )
            } catch (ex: Exception) {
                Toast.makeText(context, "Minecraft not found", Toast.LENGTH_SHORT).show()
            }
        }

        override fun onRewardedVideoLoaded(isPrecache: Boolean) {}

        // A show failure gives the same ads_failed toast, again without launching.
        override fun onRewardedVideoShowFailed() {
            Toast.makeText(context, R.string.ads_failed, Toast.LENGTH_SHORT).show()
        }

        override fun onRewardedVideoShown() {}
    })

}


@Composable
fun ServerItem(
    modifier: Modifier = Modifier,
    imageModifier: Modifier = Modifier,
    server: Server,
    text: String,
    index: Int,
    onClick:() -> Unit,
    onPlayClick: () -> Unit,
) {

    // remember has no keys, so the color is computed on the item's first composition and kept even
    // if a different server is later passed to the same slot.
    val bgColor = remember{ getColorServer(server) }

    // A null color falls back to the secondary color. The caller's modifier is applied last, so
    // any padding it adds sits inside the background and inside the click area.
    Column(
        modifier = Modifier
            .background(bgColor ?: MaterialTheme.colorScheme.secondary)
            .clip(RoundedCornerShape(6.dp))
            .clickable(onClick = onClick)
            .then(modifier),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ){
        ServerHeader(index, server)
        ImageAndTags(server, imageModifier)
        StatisticsAndPlayBtn(server, text, onPlayClick)
    }

}

/**
 * Returns null when the color string is null or cannot be parsed. Color(Long) reads the low 32
 * bits as ARGB, so "0x112233" gives alpha 0 and a fully transparent card.
 */
fun getColorServer(server: Server): Color? = server.color?.let {
    it.decode()?.let { color ->
        Color(color)
    }
}

// Parses a number such as "0xFF112233"; null when the string is not a number
fun String.decode(): Long? = try {
    // Long.decode accepts decimal, hex with a "0x", "0X" or "#" prefix, and octal with a leading
    // zero, each with an optional sign. A NumberFormatException is caught and turned into null.
    java.lang.Long.decode(this)
} catch (e: Exception) {
    null
}

@Composable
fun StatisticsAndPlayBtn(server: Server, text: String, onPlayClick: () -> Unit) {

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // A null isOnline counts as offline.
        val isOnline = server.isOnline == true

        val icon = if (isOnline) {
            R.drawable.signal_padding
        } else {
            R.drawable.circle
        }

        val iconColor = if (isOnline) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.error
        }

        // Online servers show the signal icon in the primary color. Offline servers show the
        // circle icon in the error color.
        ServerStatsItem(
            icon = icon,
            color = iconColor,
            text = "${server.onlineUsers} / ${server.maxUsers}"
        )

        // A null version shows empty text, so the column keeps its place in the SpaceBetween row.
        ServerStatsItem(
            icon = R.drawable.version_padding,
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f),
            text = server.ver ?: ""
        )

        // Null likes show empty text, in the same way.
        ServerStatsItem(
            icon = R.drawable.like_padding,
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f),
            text = server.likes?.toString() ?: ""
        )

        // The button does no work itself; it only calls the onPlayClick supplied by the caller.
        Button(
            onClick = onPlayClick,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
            ),
            contentPadding = PaddingValues(10.dp)
        ) {

            Icon(
                painter = painterResource(R.drawable.play),
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = MaterialTheme.colorScheme.onPrimary,
            )

            Spacer(Modifier.width(4.dp))

            Text(
                text = text,
                color = MaterialTheme.colorScheme.onPrimary,
                style = h4
            )

        }

    }

}
@Composable
fun ServerStatsItem(icon: Int, color: Color, text: String, style: TextStyle = h4)  {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {

        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = color
        )

        Text(
            text = text,
            color = MaterialTheme.colorScheme.onBackground,
            style = style
        )

    }
}

@Composable
private fun ImageAndTags(
    server: Server,
    modifier: Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {

        val image = server.logo

        // The image lambda returns the logo. While Glide is loading, the loading slot shows a
        // spinner centered in the 64 dp box.
        GlideImage(
            imageModel = { image },
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .size(64.dp),
            imageOptions = remember {
                ImageOptions(contentScale = ContentScale.Crop)
            },
            loading = {
                CircularProgressIndicator(Modifier.align(Alignment.Center))
            }
        )

        Tags(server)

    }

}

@Composable
fun Tags(server: Server?) {
    FlowRow(
        modifier = Modifier.padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {

        // Shows at most five tags in the order given. A null server or null tags leaves the
        // FlowRow empty.
        server?.tags?.take(5)?.let { tags ->
            tags.forEach {
                TagItem(Modifier.padding(bottom = 4.dp), it)
            }
        }

    }
}

@Composable
fun TagItem(modifier: Modifier, tag: Tag?)  {

    Box(
        modifier = modifier
            .border(
                width = 1.dp,
                color = MaterialTheme.colorScheme.onSecondary.copy(alpha = 0.7f),
                shape = RoundedCornerShape(6.dp)
            )
            .padding(horizontal = 10.dp, vertical = 6.dp),
        contentAlignment = Alignment.TopStart
    ){

        // A null tag or a null name shows empty text.
        Text(
            text = tag?.name ?: "",
            style = h4.copy(
                color = MaterialTheme.colorScheme.onSecondary.copy(alpha = 0.7f)
            ),
        )

    }

}

@Composable
fun ServerHeader(index: Int?, server: Server) {

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The same index is passed to OrderServer. softWrap false with maxLines 1 cuts long names
        // to one line with an ellipsis.
        OrderServer(index, server)

        Spacer(Modifier.width(6.dp))

        Text(
            text = server.name ?: "",
            style = h3.copy(color = MaterialTheme.colorScheme.onBackground),
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )

    }

}

@Composable
fun OrderServer(index: Int?, server: Server) {

    // Each known icon name maps to a fixed drawable and tint. Matching is exact and
    // case-sensitive, and any other value, including null, falls through to the position number.
    when (server.icon) {
        "bronze" -> {
            val color = Color(0xFFCF7E33)
            val icon = R.drawable.crown
            OrderIcon(icon, color)
        }
        "silver" -> {
            val color = Color(0xFFBBBBBB)
            val icon = R.drawable.crown
            OrderIcon(icon, color)
        }
        "gold" -> {
            val color = Color(0xFFFFC107)
            val icon = R.drawable.crown
            OrderIcon(icon, color)
        }
        "star" -> {
            val color = Color(0xFFFFC107)
            val icon = R.drawable.star_server
            OrderIcon(icon, color)
        }
        "heart" -> {
            val color = Color(0xFFF00404)
            val icon = R.drawable.heart
            OrderIcon(icon, color)
        }
        "boom" -> {
            val color = Color(0xFF549900)
            val icon = R.drawable.boom
            OrderIcon(icon, color)
        }
        "toxic" -> {
            val color = Color(0xFF549900)
            val icon = R.drawable.toxic
            OrderIcon(icon, color)
        }
        "vipcrown" -> {
            val color = Color(0xFFE0C106)
            val icon = R.drawable.vipcrown
            OrderIcon(icon, color)
        }
        else -> {
            // No special icon: show the 1-based position instead
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "#",
                    style = number.copy(color = MaterialTheme.colorScheme.primary)
                )
                // inc turns the zero-based index into a position, so index 0 shows "#1". A null
                // index shows "null", because calling toString on null gives "null".
                Text(
                    text = (index?.inc()).toString(),
                    style = number.copy(color = MaterialTheme.colorScheme.onBackground)
                )
            }
        }
    }

}

@Composable
fun OrderIcon(icon: Int, color: Color) {
    Icon(
        painter = painterResource(id = icon),
        contentDescription = "crown",
        modifier = Modifier.size(18.dp),
        tint = color
    )
}

@Composable
fun TagsFilters(
    modifier: Modifier,
    tags: List<Pair<Boolean, Tag>>,
    onClickTag: (Tag) -> Unit
) {
    // Items have no keys, so chips are tracked by their position in the list.
    LazyRow(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {

        // In each pair, first is the selected flag and second is the tag. A click reports only the
        // tag, and the caller decides the new selection.
        items(tags) { tag ->

            ChipItem(
                text = tag.second.name ?: "",
                selected = tag.first,
                onSelect = { onClickTag(tag.second) }
            )
        }

    }
}

@Composable
fun ChipItem(
    modifier: Modifier = Modifier,
    text: String,
    selected: Boolean,
    onSelect: () -> Unit,
    selectedColor: Color = MaterialTheme.colorScheme.primary,
    unselectedColor: Color = MaterialTheme.colorScheme.primary.copy(alpha = 0.3f)
) {

    // The background color animates when selected changes, while the text color below switches at
    // once.
    val color by animateColorAsState(
        targetValue = if (selected) {
            selectedColor
        } else {
            unselectedColor
        },
    )

    // RoundedCornerShape(50) is a percentage, which gives a pill shape. The clip comes before the
    // background so the fill is rounded, and the padding comes after clickable so it is part of
    // the tap area.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(50))
            .background(color)
            .clickable { onSelect.invoke() }
            .padding(horizontal = 12.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopStart
    ) {

        Text(
            text = text,
            style = h3,
            color = if (selected) {
                MaterialTheme.colorScheme.onPrimary
            } else {
                MaterialTheme.colorScheme.onSecondary
            }
        )

    }

}
