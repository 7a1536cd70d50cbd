package com.solvilin.modsforminecraftpe.screens.category

import android.os.Parcelable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.hilt.VoyagerHiltViewModelFactories
import cafe.adriel.voyager.hilt.internal.getComponentActivity
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.solvilin.modsforminecraftpe.screens.common.ui.DrawerBody
import kotlinx.coroutines.launch
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
class CategoryScreen(val id: Int?) : Screen, Parcelable {

    /**
     * The key is not parcelled, so a restored screen gets a new unique key.
     */
    @IgnoredOnParcel
    override val key: ScreenKey = uniqueScreenKey

    @Composable
    override fun Content() {
        // Hilt view model scoped to this Voyager screen
        val context = LocalContext.current
        val lifecycleOwner = LocalLifecycleOwner.current
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The key is a constant, so this runs once while the screen stays composed.
        // ViewModelProvider returns the instance already held in the store if there is one.
        val viewModel = remember(CategoryViewModel::class) {
            // Throws if the current lifecycle owner cannot supply a default factory and creation
            // extras.
            val defaultFactoryOwner = requireNotNull(lifecycleOwner as? HasDefaultViewModelProviderFactory) {
                "$lifecycleOwner is not a androidx.lifecycle.HasDefaultViewModelProviderFactory"
            }
            val viewModelStore = requireNotNull(viewModelStoreOwner.viewModelStore) {
                "$viewModelStoreOwner is null or have a null viewModelStore"
            }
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
        // Null until the first emission, which the parent_id check below treats as an absent list.
        val listCategory by viewModel.categories.collectAsState(null)

        val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
        val scope = rememberCoroutineScope()
        val info by viewModel.info.collectAsState(null)
        val navigator = LocalNavigator.currentOrThrow
        val localText by viewModel.locale.collectAsState(null)
        val category by viewModel.category.collectAsState(null)

        // Keyed on id, so categories are requested again only when the screen is composed with a
        // different id.
        LaunchedEffect(id) {
            viewModel.handleCategory(id)
        }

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
                // The list is shown only when its first entry's parent_id matches id. A null or
                // empty list counts as a match only when id is null, so a top-level screen can
                // render before categories arrive.
                if (listCategory?.firstOrNull()?.parent_id == id) {
                    CategoryScreenContent(
                        category = category,
                        listCategory = listCategory,
                        viewModel = viewModel,
                        localText = localText,
                        onMenuClick = { scope.launch { drawerState.open() } }
                    )
                }

            }
        }
    }
}
