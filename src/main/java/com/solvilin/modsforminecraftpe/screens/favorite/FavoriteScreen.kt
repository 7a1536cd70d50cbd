/*
 * Shows the favorites screen: a Voyager screen wraps a modal navigation drawer around a
 * pull-to-refresh list of favorite addons, and two reusable composables draw horizontal rows of
 * category addons and of servers. Content gets FavoriteViewModel, collects info and locale for the
 * drawer, starts getFavorites once, and hands the view model to FavoriteScreenContent, which
 * collects favorites, locale and the refreshing flag itself. Pulling down calls getFavorites again
 * while isRefreshing drives both the linear bar and the pull indicator. Tapping an addon pushes
 * AddonScreen, and server cards either push CardServerScreen or run playClick. Parceling writes
 * one int and reads it back, then builds a new FavoriteScreen.
 */
package com.solvilin.modsforminecraftpe.screens.favorite

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.hilt.getViewModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.solvilin.modsforminecraftpe.R
import com.solvilin.modsforminecraftpe.db.model.LocaleText
import com.solvilin.modsforminecraftpe.models.Category
import com.solvilin.modsforminecraftpe.models.addon.Addon
import com.solvilin.modsforminecraftpe.models.servers.Server
import com.solvilin.modsforminecraftpe.screens.ScreenRoute
import com.solvilin.modsforminecraftpe.screens.addon.AddonScreen
import com.solvilin.modsforminecraftpe.screens.common.ui.DrawerBody
import com.solvilin.modsforminecraftpe.screens.common.ui.TopBar
import com.solvilin.modsforminecraftpe.screens.common.ui.get
import com.solvilin.modsforminecraftpe.screens.home.ui.AddonItem
import com.solvilin.modsforminecraftpe.screens.search.SearchScreen
import com.solvilin.modsforminecraftpe.screens.servers.ServerItem
import com.solvilin.modsforminecraftpe.screens.servers.card.CardServerScreen
import com.solvilin.modsforminecraftpe.screens.servers.playClick
import com.solvilin.modsforminecraftpe.ui.theme.h3
import kotlinx.coroutines.launch

class FavoriteScreen : Screen, Parcelable {
    /**
     * Computed from uniqueScreenKey when the instance is built, so each FavoriteScreen object
     * holds its own key value.
     */
    override val key: ScreenKey = uniqueScreenKey

    @Composable override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val viewModel = getViewModel<FavoriteViewModel>()
        // Both flows start as null, so DrawerBody must cope with null info and locale until the
        // view model emits.
        val info by viewModel.info.collectAsState(initial = null)
        val locale by viewModel.locale.collectAsState(initial = null)
        val drawerState = rememberDrawerState(DrawerValue.Closed)
        val scope = rememberCoroutineScope()
        // Keyed on Unit, so it runs once when Content enters composition and not on recomposition;
        // later reloads come only from pull-to-refresh in FavoriteScreenContent.
        LaunchedEffect(Unit) {
            viewModel.getFavorites()
        }
        ModalNavigationDrawer(
            drawerContent = {
                DrawerBody(
                    Modifier
                        .background(MaterialTheme.colorScheme.background)
                        .fillMaxWidth(0.66f)
                        .fillMaxHeight(),
                    navigator,
                    locale,
                    info,
                    {
                        // Closes the drawer once a menu entry has been handled
                        scope.launch { drawerState.close() }
                    }
                )
            },
            modifier = Modifier,
            drawerState = drawerState
        ) {
            // The view model itself is passed, not collected values, so FavoriteScreenContent
            // collects its own state flows.
            FavoriteScreenContent(Modifier.fillMaxSize(), navigator, viewModel)
        }
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * The int carries nothing the reader uses, but it must stay paired with readInt in
     * createFromParcel so both sides consume the same parcel bytes.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class Creator : Parcelable.Creator<FavoriteScreen> {
        override fun createFromParcel(parcel: Parcel): FavoriteScreen {
            // The read value is discarded; the screen is rebuilt with no parceled state.
            parcel.readInt()
            return FavoriteScreen()
        }

        /**
         * Array slots start as null, as the Parcelable.Creator contract allows.
         */
        override fun newArray(size: Int): Array<FavoriteScreen?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<FavoriteScreen> = Creator()
    }
}

@Composable
fun FavoriteScreenContent(modifier: Modifier, navigator: Navigator, viewModel: FavoriteViewModel) {
    // Collected again here with a null start, apart from the copy Content collects for the drawer.
    val locale by viewModel.locale.collectAsState(null)
    val favorites by viewModel.favorites.collectAsState()
    val server by viewModel.favoriteServer.collectAsState()
    val isRefreshing by viewModel.isRefreshing.collectAsState()
    // The refresh state mirrors isRefreshing; onRefresh only asks the view model to reload and
    // relies on the flag flipping back to hide the indicator.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = { viewModel.getFavorites() },
    )
    Column(
        modifier = modifier,
    ) {
        // Falls back to the home string resource when locale is still null or has no text for the
        // favorite route.
        val name =
            locale?.texts?.get(ScreenRoute.Favorite.route) ?: stringResource(R.string.home)
        TopBar(title = name, {
            // Back pops this screen off the navigator stack.
            IconButton(onClick = {navigator.pop()}) {
                Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "")
            }
        }, {
            IconButton(onClick = { navigator.push(SearchScreen()) }) {
                Icon(imageVector = Icons.Filled.Search, contentDescription = "")
            }
        })
        // While refreshing, this bar shows above the list in addition to the pull indicator inside
        // the Box.
        if (isRefreshing) {
            LinearProgressIndicator(Modifier.fillMaxWidth())
        }
        // The Box carries the pullRefresh modifier so the list's drag gestures reach the refresh
        // state, and it lets the indicator sit on top of the list.
        Box(modifier.fillMaxSize().pullRefresh(pullRefreshState)) {
            LazyColumn(
                contentPadding = PaddingValues(16.dp),
                modifier = modifier,
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // A null favorites value leaves the list empty rather than failing.
                favorites?.let {
                    items(it) { addon ->
                        AddonItem(
                            addon = addon,
                            modifier = Modifier
                                .padding(5.dp)
                                .fillMaxWidth(),
                            height = 200.dp
                        ) {
                            // Each card pushes a new AddonScreen for the addon it shows.
                            navigator.push(AddonScreen(addon))
                        }
                    }
                }
            }
            // Aligned to the top center so it overlays the top of the list instead of taking
            // layout space.
            PullRefreshIndicator(
                isRefreshing, pullRefreshState,
                Modifier.align(Alignment.TopCenter)
            )
        }
    }

}

/**
 * Draws one category: a heading with the category name, or an empty string when the entry or its
 * key is null, above a horizontal row of its addons.
 */
@Composable
fun CategoryItem(entry: Map.Entry<Category, List<Addon>>?, navigator: Navigator) {
    val addons = entry?.value
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = entry?.key?.name ?: "",
                modifier = Modifier
                    .weight(1f)
                    .padding(16.dp), style = h3.copy(
                    color = MaterialTheme.colorScheme.onBackground
                )
            )
        }
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            addons?.let {
                // Items are built by position, and key(index) ties each card's composition state
                // to that index rather than to the addon.
                items(it.size) { index ->
                    key(index) {
                        // For example, a name of null or "   " gives a 130.dp card, while any
                        // non-blank name gives 260.dp.
                        val addon = it[index]
                        // Named addons get a wide card, unnamed ones a narrow one
                        val modifier = if (addon.name?.isNotBlank() == true) Modifier.width(
                            260.dp
                        ) else Modifier.width(130.dp)
                        AddonItem(
                            addon = addon,
                            modifier = modifier,
                            height = 150.dp
                        ){
                            // Same navigation as the vertical list: the tapped addon opens in
                            // AddonScreen.
                            navigator.push(AddonScreen(addon))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws a titled horizontal row of server cards, each able to open the server's details or start
 * play directly.
 */
@Composable
fun ServerItemFavorite(items: List<Server>, navigator: Navigator, localeText: LocaleText?) {
    // Read during composition because playClick runs later in a click handler, where composition
    // locals cannot be read.
    val context = LocalContext.current
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The heading text comes from localeText through the get extension for the servers
            // string.
            Text(
                text = localeText.get(R.string.servers),
                modifier = Modifier
                    .weight(1f)
                    .padding(16.dp), style = h3.copy(
                    color = MaterialTheme.colorScheme.onBackground
                )
            )
        }
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // itemsIndexed supplies the position passed on to ServerItem and CardServerScreen,
            // while key(server) gives each card its composition identity from the server value.
            itemsIndexed(items) { index, server ->
                key(server) {
                    // The shadow is applied before the clip so it is drawn outside the clipped
                    // 8.dp shape; reversing them would cut the shadow off.
                    Row(
                        modifier = Modifier
                            .shadow(
                                elevation = 10.dp,
                                shape = RoundedCornerShape(10.dp)
                            )
                            .clip(RoundedCornerShape(8.dp))
                            .background(color = MaterialTheme.colorScheme.secondary),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start,
                    ) {

                        // Resolved once per card from localeText for the play button label.
                        val playText = localeText.get(R.string.play)

                        // Two callbacks: onClick opens the server's card screen with its index,
                        // and the trailing lambda handles the play button.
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
                            onClick = {
                                navigator.push(CardServerScreen(server, index))
                            },
                        ){
                            // Starts play for this server using the context captured at the top of
                            // the composable.
                            playClick(context, server)
                        }
                    }
                }
            }
        }
    }
}
