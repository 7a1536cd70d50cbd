package com.solvilin.modsforminecraftpe.screens.servers

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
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

class ServerScreen() : Screen, Parcelable {
    /**
     * Each instance gets its own key, so a screen rebuilt from a parcel also gets a new key.
     */
    override val key: ScreenKey = uniqueScreenKey

    @Composable
    override fun Content() {
        val viewModel = getViewModel<ServersViewModel>()

        // Locale and info stay null until their first value arrives, so DrawerBody and
        // ScreenContent get null first.
        val locale by viewModel.locale.collectAsState(null)

        val viewState by viewModel.state.collectAsState()

        val info by viewModel.info.collectAsState(null)

        val navigator = LocalNavigator.currentOrThrow

        val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
        val scope = rememberCoroutineScope()


        // The drawer starts closed and fills about two thirds of the width.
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
                    // close() suspends, so it runs in a coroutine tied to this composition.
                    scope.launch {
                        drawerState.close()
                    }
                }
            },
            modifier = Modifier,
            drawerState = drawerState
        ) {
            ScreenContent(viewState, locale, navigator, viewModel::selectTag, viewModel::refresh)

        }

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The screen keeps no state, so a single int is all it writes.
        return dest.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServerScreen> {
        override fun createFromParcel(parcel: Parcel): ServerScreen {
            // The int written by writeToParcel is read back and dropped. Every restored screen is
            // a fresh instance, so any field added later must be written and read in the same
            // order here.
            parcel.readInt()
            return ServerScreen()
        }

        override fun newArray(size: Int): Array<ServerScreen?> {
            return arrayOfNulls(size)
        }
    }
}
