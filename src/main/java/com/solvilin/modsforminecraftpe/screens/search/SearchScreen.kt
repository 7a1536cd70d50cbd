/*
 * Builds a Compose search screen for addons: a top bar with a text field, and below it a paged
 * result list that appears only after the first search. SearchScreen resolves the navigator and a
 * Hilt SearchViewModel and hands both, plus the view model's MineApi, to SearchScreenContent.
 * Submitting a search, by the keyboard's Done action or the right-hand icon, builds a new Pager
 * over SearchSource and stores it in the view model's pager state. List then caches that pager's
 * flow and lays the items out as a two-column grid or a single column. Tapping an item pushes an
 * AddonScreen for it.
 */
package com.solvilin.modsforminecraftpe.screens.search

import android.os.Parcelable
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.compose.collectAsLazyPagingItems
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
import com.solvilin.modsforminecraftpe.models.search.SearchParams
import com.solvilin.modsforminecraftpe.network.MineApi
import com.solvilin.modsforminecraftpe.screens.addon.AddonScreen
import com.solvilin.modsforminecraftpe.screens.common.ui.get
import com.solvilin.modsforminecraftpe.screens.home.ui.AddonItem
import com.solvilin.modsforminecraftpe.screens.servers.ChipItem
import com.solvilin.modsforminecraftpe.ui.theme.h3
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import unnamed.SearchSource

@Parcelize
class SearchScreen : Screen, Parcelable {

    /**
     * Left out of the parcel, so an instance rebuilt from a parcel runs this initializer again and
     * gets a new unique key rather than the one it had before.
     */
    @IgnoredOnParcel
    override val key: ScreenKey = uniqueScreenKey

    @Composable
    override fun Content() {
        // currentOrThrow fails if the screen is composed outside a Voyager Navigator.
        val navigator = LocalNavigator.currentOrThrow
        val viewModel = getViewModel<SearchViewModel>()
        // The api passed on is the view model's own, so every Pager built on search uses that same
        // MineApi instance.
        SearchScreenContent(Modifier.fillMaxSize(), navigator, viewModel, viewModel.api)
    }
}

@Composable
fun SearchScreenContent(
    modifier: Modifier,
    navigator: Navigator,
    viewModel: SearchViewModel,
    mineApi: MineApi
) {
    // Starts as null until the locale flow emits; TopBarSearch then uses the plain string resource
    // for its placeholder, and refocuses the field when this value changes.
    val locale by viewModel.locale.collectAsState(null)
    // A mutable holder owned by the view model, read and written directly, so the typed text lives
    // as long as the view model rather than only this composition.
    val searchText = viewModel.searchText
    val categories by viewModel.categoryList.collectAsState()

    val select by viewModel.selectCategory.collectAsState()
    // Kept as State rather than delegated; it holds null until the first search stores a Pager.
    val searchPager = viewModel.pager.collectAsState()
    val servers = viewModel.servers.collectAsState()

    // The constant key makes this run once when the content enters composition and never again on
    // recomposition.
    LaunchedEffect(false) {
        viewModel.getCategories()
    }


    Column(
        modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // The text is taken when the search is submitted, so a later refresh or invalidation
        // searches it again, not whatever is typed at that moment. PagingConfig pageSize and
        // SearchParams count are both 15.
        TopBarSearch(
            navigator = navigator,
            text = searchText.value,
            onValueChange = {
                searchText.value = it
            },
            onSearch = {
                val search = searchText.value
                viewModel.pager.value = Pager(
                    config = PagingConfig(pageSize = 15),


                    pagingSourceFactory = {
                        SearchSource(
                            SearchParams(
                                sort = 12,
                                count = 15,

                                search = search
                            ), mineApi
                        )

                    }
                )
            },
            locale = locale
        )

        // Until a search has run the pager is null and nothing is drawn under the top bar. A later
        // search replaces the pager, which makes List build a fresh cached flow for it.
        searchPager.value?.let { pager ->
            List(navigator, pager)
        }


    }

}

@Composable
fun CategoryBar(
    select: Int?,
    category: List<Category>,
    locale: LocaleText?,
    selectItem: (Int?) -> Unit
) {

    // The selected tab index is select, or category.size when select is null, the position after
    // the unfiltered category list. With an empty indicator and divider, the only sign of
    // selection is the selected flag each ChipItem gets.
    ScrollableTabRow(
        select ?: category.size,
        modifier = Modifier
            .padding(vertical = 10.dp),
        backgroundColor = MaterialTheme.colorScheme.background,
        edgePadding = 10.dp,
        indicator = {},
        divider = {}
    ) {
        // Categories whose icon is "skins" are dropped, and index counts positions in the filtered
        // list, so the value passed to selectItem and compared with select is a filtered position,
        // not one in category.
        category.filter {
            it.icon != "skins"
        }.forEachIndexed { index, item ->
            Box(
                modifier = Modifier
                    .padding(horizontal = 2.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Selected only when select is non-null and equals this filtered position; for
                // example select 2 highlights the third chip left after filtering.
                ChipItem(
                    Modifier
                        .padding(horizontal = 2.dp),
                    item.name,
                    select != null && index == select,
                    onSelect = {
                    selectItem(index)
                })

            }
        }


        Box(
            modifier = Modifier
                .padding(horizontal = 2.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Trailing servers chip, labelled through the locale lookup in get; it is selected
            // when select is null and reports null when tapped.
            ChipItem(
                Modifier
                    .padding(horizontal = 2.dp),
                get(locale, R.string.servers),
                select == null,
                onSelect = {
                selectItem(null)
            })

        }
    }
}

@Composable
fun List(
    navigator: Navigator,
    pager: Pager<Int, Addon>
) {
    // This scope belongs to the composition, so the cache it backs ends when List leaves
    // composition.
    val coroutineScope = rememberCoroutineScope()


    // Keyed on pager so recomposition reuses the same cached flow, while a new Pager from another
    // search gets its own; without remember each recomposition would start a new cache.
    val flow = remember(pager) {
        pager.flow.cachedIn(coroutineScope)
    }
    val addons = flow.collectAsLazyPagingItems()
    // The layout is chosen from the first item. A first addon whose name is null, or a first slot
    // not yet loaded (addons[0] null also gives a null name), selects the two-column grid with 270
    // dp cards; a loaded first addon with a name, or itemCount 0, selects the single column with
    // 150 dp cards.
    if (addons.itemCount > 0 && addons[0]?.name == null) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxSize(),
            contentPadding = PaddingValues(

                start = 11.dp,
                end = 11.dp,
                bottom = 10.dp,
            ),


            ) {
            // Keys are the positions themselves, so they stay unique but follow the slot, not the
            // addon, when the data changes.
            items(
                count = addons.itemCount,
                key = {
                    it
                }
            ) {
                val addon = addons[it]
                // Null means the item at this position is not loaded yet; the slot is left empty
                // instead of drawing a card.
                if (addon != null) {
                    AddonItem(
                        addon, Modifier
                            .padding(5.dp)
                            .fillMaxWidth(), 270.dp
                    ) {
                        // Each tap pushes a new AddonScreen holding this addon onto the navigator
                        // stack.
                        navigator.push(AddonScreen(addon))
                    }
                }

            }
            // A full-row item is added while the first load or a refresh runs; only when that is
            // not loading does an append in progress add one instead, so at most one such row
            // appears.
            if (addons.loadState.refresh is LoadState.Loading) {
                item(span = {
                    GridItemSpan(this.maxLineSpan)
                }) {
                }
            } else if (addons.loadState.append is LoadState.Loading) {
                item(span = {
                    GridItemSpan(this.maxLineSpan)
                }) {
                }
            }
        }
    } else {
        LazyColumn(
            contentPadding = PaddingValues(16.dp)
        ) {
            // Runs each time this content lambda is evaluated, logging the current item count at
            // error level.
            Log.e("Loading paging", addons.itemCount.toString())
            items(
                count = addons.itemCount,
                key = { it }
            ) {
                val addon = addons[it]
                if (addon != null) {
                    AddonItem(
                        addon,
                        Modifier
                            .fillMaxWidth()
                            .padding(bottom = 10.dp), 150.dp
                    ) {
                        navigator.push(AddonScreen(addon))
                    }
                }
            }
            // Same rule as the grid: one extra item while refresh loads, otherwise one while
            // append loads.
            if (addons.loadState.refresh is LoadState.Loading) {

                item {
                }


            } else if (addons.loadState.append is LoadState.Loading) {
                item {
                }
            }

            // With no items this adds one more row, so an empty result still yields an item;
            // during the first load it stacks with the loading row, giving two.
            if (addons.itemCount == 0) {
                items(1) {
                }
            }

        }
    }
}

@Composable
private fun TopBarSearch(
    navigator: Navigator,
    text: String,
    onValueChange: (String) -> Unit,
    onSearch: () -> Unit,
    locale: LocaleText?
) {
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Starts true so the placeholder stays hidden until the first focus event reports the real
    // state.
    var focus by remember {
        mutableStateOf(true)
    }
    // Requests focus on first composition and again whenever locale changes, for example when it
    // turns from null to a loaded value, so the field opens focused.
    LaunchedEffect(locale) {
        focusRequester.requestFocus()
    }
    // Rebuilt when the keyboard controller or onSearch changes; a new onSearch lambda from the
    // caller yields new actions.
    val keyboardActions = remember(keyboardController, onSearch) {

        // Done runs the search first and then hides the keyboard.
        KeyboardActions(
            onDone = {
                onSearch()
                keyboardController?.hide()
            }
        )
    }
    Row(
        Modifier
            .height(60.dp)
            .background(
                Brush.verticalGradient(
                    listOf(
                        MaterialTheme.colorScheme.tertiary,
                        MaterialTheme.colorScheme.primary
                    )
                )
            )
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Back pops the current screen off the navigator.
        IconButton(
            onClick = {

                navigator.pop()
            }
        ) {
            Icon(
                painter = painterResource(id = R.drawable.round_arrow_back_24),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onPrimary
            )
        }

        BasicTextField(
            value = text,
            onValueChange = onValueChange,
            modifier = Modifier
                .weight(1f)
                .onFocusEvent {
                    // Updates the focus flag that drives the placeholder and the divider colour.
                    focus = it.isFocused
                }
                .focusRequester(focusRequester),
            textStyle = h3,
            keyboardOptions = KeyboardOptions.Default.copy(
                imeAction = ImeAction.Done
            ),
            keyboardActions = keyboardActions,
            singleLine = true,
            cursorBrush = SolidColor(MaterialTheme.colorScheme.onPrimary),
            decorationBox = { innerTextField ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .offset {
                            // IntOffset is in pixels, so this 10 px shift is not scaled by screen
                            // density.
                            IntOffset(10, 0)
                        }
                ) {
                    Box(contentAlignment = Alignment.TopStart) {
                        // The placeholder is drawn beneath the inner text field only when the text
                        // is empty and the field is unfocused.
                        if (text.isEmpty() && !focus) {
                            // Localized placeholder, looked up by the resource string, with the resource as fallback
                            var placeholder = locale?.texts?.get(stringResource(id = R.string.search))
                            if (placeholder == null) {
                                placeholder = stringResource(id = R.string.search)
                            }
                            Text(
                                text = placeholder,
                                color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.8f),
                                style = h3
                            )
                        }

                        innerTextField()
                    }
                    // Full onPrimary when focused, 80 percent alpha otherwise, matching the
                    // placeholder tint.
                    Divider(
                        modifier = Modifier
                            .padding(top = 5.dp),
                        color = if (focus) {
                            MaterialTheme.colorScheme.onPrimary
                        } else {
                            MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.8f)
                        },

                        thickness = 2.dp,
                    )
                }
            }

        )

        // Same search as the Done action, but here the keyboard is hidden before the search
        // starts.
        IconButton(
            onClick = {

                keyboardController?.hide()
                onSearch()


            }
        ) {
            Icon(
                painter = painterResource(id = R.drawable.cursor_text),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onPrimary
            )
        }

    }

}
