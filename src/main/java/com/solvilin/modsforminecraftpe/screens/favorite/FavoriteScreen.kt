package com.solvilin.modsforminecraftpe.screens.favorite

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.foundation.background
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.hilt.getViewModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.solvilin.modsforminecraftpe.screens.common.ui.DrawerBody
import kotlinx.coroutines.launch

class FavoriteScreen : Screen, Parcelable {
    /**
     * The key is generated once per instance, so a screen rebuilt from a parcel gets a new key.
     */
    override val key: ScreenKey = uniqueScreenKey

    @Composable override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val viewModel = getViewModel<FavoriteViewModel>()
        // Stays null until the first emission, so DrawerBody must accept null values.
        val info by viewModel.info.collectAsState(initial = null)
        val locale by viewModel.locale.collectAsState(initial = null)
        val drawerState = rememberDrawerState(DrawerValue.Closed)
        val scope = rememberCoroutineScope()
        // Keyed on Unit, so favorites load once on entering composition, not on every
        // recomposition.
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
            FavoriteScreenContent(Modifier.fillMaxSize(), navigator, viewModel)
        }
    }

    override fun describeContents() = 0

    /**
     * Only a placeholder int is written; nothing else needs to survive process death.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class Creator : Parcelable.Creator<FavoriteScreen> {
        /**
         * Reads back the single int written by writeToParcel so the parcel position stays aligned,
         * then discards it, because the screen carries no state to restore.
         */
        override fun createFromParcel(parcel: Parcel): FavoriteScreen {
            parcel.readInt()
            return FavoriteScreen()
        }

        override fun newArray(size: Int): Array<FavoriteScreen?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<FavoriteScreen> = Creator()
    }
}
