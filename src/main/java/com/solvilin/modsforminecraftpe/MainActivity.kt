/*
 * Hosts the app's only activity and shows one of three Compose screens: an age confirmation, an
 * update prompt, or the main browser. The choice is made in order: an unconfirmed age stored in
 * local prefs comes first, then a server-reported version above the installed versionCode, and
 * otherwise the main content. The repository's locale and info flows feed the first two screens
 * and stay null until they emit. In the main content, a Voyager navigator reports each push to the
 * activity through a callback, and a banner ad fills the bottom bar.
 */
package com.solvilin.modsforminecraftpe

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Scaffold
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import cafe.adriel.voyager.core.stack.StackEvent
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.transitions.FadeTransition
import com.appodeal.ads.Appodeal
import com.solvilin.modsforminecraftpe.db.model.LocaleText
import com.solvilin.modsforminecraftpe.network.MineRepository
import com.solvilin.modsforminecraftpe.screens.category.CategoryScreen
import com.solvilin.modsforminecraftpe.screens.common.ui.get
import com.solvilin.modsforminecraftpe.screens.start.AgeScreenContent
import com.solvilin.modsforminecraftpe.ui.theme.ModsTheme
import com.solvilin.modsforminecraftpe.ui.theme.h2
import com.solvilin.modsforminecraftpe.ui.theme.h3
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Root category shown by the navigator in GeneralContent.
 */
const val CATEGORY_ID = 12
private const val TAG = "MainActivity"

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    @Inject
    lateinit var repository: MineRepository

    // Pushes of the navigator; every third one asks the ads for an interstitial.
    var count = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        // Hilt fills repository during this super call, so repository must not be read before it.
        super.onCreate(savedInstanceState)
        val prefs = LocalPrefsDataSource(this)
        @Suppress("DEPRECATION")
        val version = packageManager.getPackageInfo(packageName, 0).versionCode
        setContent {
            ModsTheme {
                val texts by repository.locale.collectAsState(null)
                val info by repository.info.collectAsState(null)
                // Seeded from prefs so a confirmation saved on an earlier launch skips the age
                // screen. Prefs are not observed by Compose, so the callback must set both prefs
                // and this state.
                var ageConfirmed by remember { mutableStateOf(prefs.ageConfirmed) }
                Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
                    // Branch order matters: while info is still null the version falls back to 0,
                    // which never exceeds a positive versionCode, so the main content shows. For
                    // example, a server version of 15 against an installed 14 shows the update
                    // screen.
                    when {
                        !ageConfirmed -> AgeScreenContent(texts, {
                            prefs.ageConfirmed = true
                            // Changing this state recomposes the when, which moves on to the
                            // version check.
                            ageConfirmed = true
                        }, Modifier, this@MainActivity, info)
                        (info?.version ?: 0) > version -> NewVersionScreen(texts ?: LocaleText(null))
                        else -> GeneralContent(this@MainActivity, ::changeCount)
                    }
                }
            }
        }
    }

    /**
     * count only ever grows here, so interstitials fall on pushes 3, 6, 9 and so on for the life
     * of this activity instance, not per screen.
     */
    private fun changeCount(): Int {
        count++
        if (count % 3 == 0) Appodeal.show(this, Appodeal.INTERSTITIAL, "interstitial")
        return count
    }
}

/**
 * Centred message with a button that opens this package's store page through a market URI.
 */
@Composable
fun NewVersionScreen(localeText: LocaleText) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = localeText[R.string.new_version],
            color = MaterialTheme.colorScheme.onBackground,
            style = h2
        )
        Spacer(modifier = Modifier.height(30.dp))
        Button(
            onClick = {
                try {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
                    )
                } catch (e: Exception) {
                    // Reached when no installed app can handle the market URI, because
                    // startActivity then throws.
                    Toast.makeText(context, "App not found", Toast.LENGTH_SHORT).show()
                }
            },
            modifier = Modifier
                .padding(bottom = 10.dp)
                .height(48.dp),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(contentColor = MaterialTheme.colorScheme.onPrimary, containerColor = MaterialTheme.colorScheme.primary),
            contentPadding = PaddingValues(10.dp)
        ) {
            Text(
                text = localeText[R.string.update_app],
                color = MaterialTheme.colorScheme.onPrimary,
                style = h3
            )
        }
    }
}

@Composable
internal fun GeneralContent(
    context: Activity,
    changeCount: () -> Int
) {
    // Material 2 Scaffold, while the rest of the screen uses Material 3 colours from
    // MaterialTheme.
    Scaffold(
        bottomBar = {
            LaunchedEffect(Unit) {
                // Keyed on Unit, so the banner is requested once when the bottom bar first
                // composes, not on every recomposition.
                Appodeal.show(context, Appodeal.BANNER_VIEW, "interstitialbanner")
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    modifier = Modifier.navigationBarsPadding(),
                    contentAlignment = Alignment.Center
                ) {
                    // The factory runs once and embeds the banner view from Appodeal, so
                    // recompositions reuse the same view.
                    AndroidView(
                        factory = { Appodeal.getBannerView(it)},
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        },
        backgroundColor = MaterialTheme.colorScheme.background,
        content = {paddingValues ->
            Column(
                modifier = Modifier.padding(paddingValues),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The box has no content, so its height is only the status bar inset, giving a
                // tertiary-coloured strip at the top.
                Box(
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.tertiary)
                        .statusBarsPadding()
                        .fillMaxWidth(),
                )
                Navigator(screen = CategoryScreen(CATEGORY_ID)) {
                    FadeTransition(navigator = it)
                    // Keyed on the top screen, so the effect runs again each time the stack's last
                    // item changes.
                    LaunchedEffect(it.lastItem) {
                        // Only pushes reach the counter. Pops and other stack events change
                        // lastItem but are not counted toward ads.
                        if (it.lastEvent == StackEvent.Push) {
                            changeCount()
                        }
                    }
                }
            }
        }
    )
}
