// Stand-in for voyager-hilt's Screen.getViewModel (cafe.adriel.voyager.hilt), which is not served
// here: the screen's @HiltViewModel, kept in the current Voyager screen's ViewModelStore.
package cafe.adriel.voyager.hilt

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.hilt.internal.getComponentActivity

/**
 * Unlike voyager-hilt's, this takes no optional factory argument, so the lifecycle owner's default
 * factory is always the delegate.
 */
@Composable
inline fun <reified T : ViewModel> Screen.getViewModel(): T {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current)
    return remember(T::class) {
        val owner = lifecycleOwner as HasDefaultViewModelProviderFactory
        val factory = VoyagerHiltViewModelFactories.getVoyagerFactory(
            context.getComponentActivity(),
            owner.defaultViewModelProviderFactory
        )
        ViewModelProvider(viewModelStoreOwner.viewModelStore, factory, owner.defaultViewModelCreationExtras)[T::class.java]
    }
}
