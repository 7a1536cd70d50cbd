/*
 * Shows the child categories of one category as a scrollable tab row over a horizontal pager,
 * inside a modal navigation drawer. Each page lists that category's addons from a paging flow.
 * CategoryScreen gets a Hilt view model tied to the current Voyager screen's view model store and
 * collects its categories, locale, info and category flows. It then asks the view model to handle
 * the screen's id. CategoryTabRow and Pages share one PagerState, whose page count is the size of
 * the category list, so tapping a tab scrolls the pager and swiping the pager moves the tab
 * indicator. Tapping an addon pushes an AddonScreen for it.
 */
package com.solvilin.modsforminecraftpe.screens.category

import android.os.Parcelable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemContentType
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.hilt.VoyagerHiltViewModelFactories
import cafe.adriel.voyager.hilt.internal.getComponentActivity
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.solvilin.modsforminecraftpe.R
import com.solvilin.modsforminecraftpe.db.model.LocaleText
import com.solvilin.modsforminecraftpe.models.Category
import com.solvilin.modsforminecraftpe.models.addon.Addon
import com.solvilin.modsforminecraftpe.screens.addon.AddonScreen
import com.solvilin.modsforminecraftpe.screens.common.ui.DrawerBody
import com.solvilin.modsforminecraftpe.screens.common.ui.TopActionBar
import com.solvilin.modsforminecraftpe.screens.common.ui.get
import com.solvilin.modsforminecraftpe.screens.home.ui.AddonItem
import com.solvilin.modsforminecraftpe.ui.theme.H3
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * The screen is parcelable, but key is excluded from the parcel, so a recreated screen gets a
 * fresh value from uniqueScreenKey instead of the saved one.
 */
@Parcelize
class CategoryScreen(val id: Int?) : Screen, Parcelable {

    @IgnoredOnParcel
    override val key: ScreenKey = uniqueScreenKey

    @Composable
    override fun Content() {
        // Hilt view model scoped to this Voyager screen
        val context = LocalContext.current
        val lifecycleOwner = LocalLifecycleOwner.current
        // checkNotNull throws IllegalStateException when no ViewModelStoreOwner is in composition.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Keyed on a class constant, so the lookup runs once for this composition. Later lookups
        // from the same store return the same instance.
        val viewModel = remember(CategoryViewModel::class) {
            // The lifecycle owner must supply the default factory and creation extras; otherwise
            // requireNotNull throws IllegalArgumentException.
            val defaultFactoryOwner = requireNotNull(lifecycleOwner as? HasDefaultViewModelProviderFactory) {
                "$lifecycleOwner is not a androidx.lifecycle.HasDefaultViewModelProviderFactory"
            }
            val viewModelStore = requireNotNull(viewModelStoreOwner.viewModelStore) {
                "$viewModelStoreOwner is null or have a null viewModelStore"
            }
            // Voyager's Hilt factory is built from the activity reached through the context, with
            // the owner's default factory passed in.
            val factory = VoyagerHiltViewModelFactories.getVoyagerFactory(
                context.getComponentActivity(),
                defaultFactoryOwner.defaultViewModelProviderFactory
            )
            ViewModelProvider(
                viewModelStore,
                factory,
                defaultFactoryOwner.defaultViewModelCreationExtras
            )[CategoryViewModel::class.java]
        }
        // Starts as null until the flow emits; the guard in the drawer content reads this value.
        val listCategory by viewModel.categories.collectAsState(null)

        val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
        val scope = rememberCoroutineScope()
        val info by viewModel.info.collectAsState(null)
        val navigator = LocalNavigator.currentOrThrow
        val localText by viewModel.locale.collectAsState(null)
        val category by viewModel.category.collectAsState(null)

        // Restarts whenever id changes and cancels the previous run, so handleCategory runs once
        // per distinct id.
        LaunchedEffect(id) {
            viewModel.handleCategory(id)
        }

        // open and close are suspend calls, so both are launched in the screen's coroutine scope;
        // the top bar opens the drawer and a DrawerBody click closes it.
        ModalNavigationDrawer(
            drawerState = drawerState,
            drawerContent = {
                    DrawerBody(
                        modifier = Modifier
                            .background(MaterialTheme.colorScheme.background)
                            .fillMaxWidth(0.66f)
                            .fillMaxHeight(),
                        navigator = navigator,
                        text = localText,
                        info = info,
                        onClick = { scope.launch { drawerState.close() } },
                    )
            }
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                // Draws content only when the first category's parent_id equals id. For example,
                // with id = 5, a list whose first entry has parent_id 5 is drawn, while one whose
                // first has parent_id 3 draws nothing. With id = null, a null or empty list also
                // passes, and only the top bar appears.
                if (listCategory?.firstOrNull()?.parent_id == id) {
                    CategoryScreenContent(
                        category = category,
                        categories = listCategory,
                        viewModel = viewModel,
                        text = localText,
                        openDrawer = { scope.launch { drawerState.open() } }
                    )
                }

            }
        }
    }
}

@Composable
fun CategoryScreenContent(
    category: Category?,
    categories: List<Category>?,
    viewModel: CategoryViewModel,
    text: LocaleText?,
    openDrawer: () -> Unit
) {
    // The page-count lambda reads the list size, giving 0 pages when categories is null.
    val pagerState = rememberPagerState { categories?.size ?: 0 }
    val scope = rememberCoroutineScope()
    val navigator = LocalNavigator.currentOrThrow
    Column(modifier = Modifier.fillMaxSize()) {
        TopActionBar(
            navigator = navigator,
            title = text.get(R.string.home),
            onDrawerClick = openDrawer
        )
        categories?.let {
            // Tabs and pager are only built for a non-empty list. This keeps the indicator's
            // tabPositions[currentPage] lookup from indexing an empty list.
            if (it.isNotEmpty()) {
                CategoryTabRow(pagerState, it, scope)
                // weight(1f) gives the pager the height left below the top bar and tab row.
                Pages(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f),
                    pagerState = pagerState,
                    categories = it,
                    scope = scope,
                    viewModel = viewModel,
                    navigator = navigator
                )
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Pages(
    modifier: Modifier,
    pagerState: PagerState,
    categories: List<Category>?,
    scope: CoroutineScope,
    viewModel: CategoryViewModel,
    navigator: Navigator
) {
    // Page content is composed per visible page index, from 0 up to the page count taken from the
    // list size.
    HorizontalPager(
        modifier = modifier,
        state = pagerState,
    ) { page ->
        categories?.get(page)?.let { category ->
            Page(
                modifier = Modifier.fillMaxSize(),
                category = category,
                viewModel = viewModel,
                navigator = navigator
            )
        }
    }
}

@Composable
fun Page(
    modifier: Modifier,
    category: Category,
    viewModel: CategoryViewModel,
    navigator: Navigator
) {
    // The paging flow is requested with the category id as a string and remembered per view model
    // for this page's composition.
    val addons = remember(viewModel) {
        derivedStateOf { viewModel.getAddons(category.id.toString()) }
    }.value
    // Reading an item by index from these LazyPagingItems is what makes paging load further pages.
    val lazyItems = addons.collectAsLazyPagingItems()
    // Category 16 and its subcategories are shown as a two-column grid
    if (category.parent_id == 16 || category.id == 16) {
        // Two fixed columns, with 16dp outer padding and 10dp gaps both ways.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Keys are list positions, not addon identities, so an item keeps its key only while
            // its index stays the same.
            items(count = lazyItems.itemCount,
                key = { index -> index },
                itemContent = {
                    PageGridItem(lazyItems, it, navigator)
                }
            )
            // Only the first matching branch runs, so a refresh in progress takes priority over an
            // append; either adds one spinner after the loaded items.
            when {
                lazyItems.loadState.refresh is LoadState.Loading -> {
                    // maxLineSpan makes the spinner fill both columns instead of sitting in one
                    // cell.
                    item(span = { GridItemSpan(this.maxLineSpan) }) {
                        ProgressIndicator()
                    }
                }

                lazyItems.loadState.append is LoadState.Loading -> {
                    item(span = { GridItemSpan(this.maxLineSpan) }) {
                        ProgressIndicator()
                    }
                }
            }
        }
    } else {
        LazyColumn(
            modifier = modifier,
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Every row shares one content type, so composition can reuse any row's slot for
            // another.
            items(count = lazyItems.itemCount,
                key = { index -> index },
                itemContent = {
                    PageItem(lazyItems, it, navigator)
                },
                contentType = lazyItems.itemContentType { "contentType" }
            )
            // Same rule as the grid: a refresh spinner wins over an append spinner, and at most
            // one is added.
            when {
                lazyItems.loadState.refresh is LoadState.Loading -> {
                    item {
                        ProgressIndicator()
                    }
                }

                lazyItems.loadState.append is LoadState.Loading -> {
                    item {
                        ProgressIndicator()
                    }
                }
            }
        }
    }
}

@Composable
fun ProgressIndicator() {
    // A 150dp-tall, full-width box that centers a 50dp spinner.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .height(150.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(modifier = Modifier
            .size(50.dp)
            .align(Alignment.Center))
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun CategoryTabRow(
    pagerState: PagerState,
    categories: List<Category>?,
    scope: CoroutineScope
) {
    // selectedTabIndex follows the pager's current page, so swiping pages also changes the
    // highlighted tab.
    ScrollableTabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier.fillMaxWidth(),
        backgroundColor = MaterialTheme.colorScheme.primary,
        contentColor = MaterialTheme.colorScheme.onPrimary,
        edgePadding = 0.dp,
        indicator = { tabPositions ->
            Box(
                modifier = with(TabRowDefaults) {
                    // The 2dp indicator is placed at the current page's tab position; this relies
                    // on the non-empty check done before the row is built.
                    Modifier.tabIndicatorOffset(tabPositions[pagerState.currentPage])
                }
                    .height(2.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(MaterialTheme.colorScheme.onPrimary)
            )
        },
        tabs = {
            categories?.forEachIndexed { index, _ ->
                val selected = pagerState.currentPage == index
                // Each tab click launches an animated scroll in the shared scope. Unselected
                // labels use the same color at 60% alpha.
                Tab(
                    selected = selected,
                    onClick = {
                        scope.launch { pagerState.animateScrollToPage(index) }
                    },
                    text = {
                        TabContent(categories, index)
                    },
                    selectedContentColor = MaterialTheme.colorScheme.onSecondary,
                    unselectedContentColor = MaterialTheme.colorScheme.onSecondary.copy(
                        alpha = 0.6f
                    )
                )
            }
        }
    )
}

@Composable
fun PageItem(lazyItems: LazyPagingItems<Addon>, index: Int, navigator: Navigator) {
    // Indexing returns null for an item not yet loaded, and then nothing is drawn. The access
    // itself also tells paging which position is needed.
    lazyItems[index]?.let { addon ->
        AddonItem(addon = addon, modifier = Modifier.fillMaxWidth(), height = 200.dp) {
            // Pushes the addon's detail screen onto the navigator's stack above this screen.
            navigator.push(AddonScreen(addon))
        }
    }
}

@Composable
fun PageGridItem(lazyItems: LazyPagingItems<Addon>, index: Int, navigator: Navigator) {
    // Same as the list row, at 150dp height to fit a grid cell.
    lazyItems[index]?.let { addon ->
        AddonItem(addon = addon, modifier = Modifier.fillMaxWidth(), height = 150.dp) {
            navigator.push(AddonScreen(addon))
        }
    }
}

@Composable
fun TabContent(categories: List<Category>?, index: Int) {
    // Shows empty text when categories is null or the entry's name is null.
    Text(text = categories?.get(index)?.name ?: "", style = H3)
}
