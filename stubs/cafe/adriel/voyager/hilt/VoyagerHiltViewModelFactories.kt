// Stand-in for voyager-hilt's VoyagerHiltViewModelFactories (cafe.adriel.voyager.hilt), which is not
// served here: the real hilt-android factory that creates @HiltViewModel classes, falling back to
// the screen's own factory for the others.
package cafe.adriel.voyager.hilt

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory

object VoyagerHiltViewModelFactories {
    fun getVoyagerFactory(
        activity: ComponentActivity,
        delegateFactory: ViewModelProvider.Factory
    ): ViewModelProvider.Factory = HiltViewModelFactory.createInternal(activity, delegateFactory)
}
