/*
 * Shows the detail page for one add-on. AddonScreen gets a view model and starts loading for its
 * add-on, then hands off to AddonScreenContent, which renders everything in one vertically
 * scrolling column. The content reads AddonViewModel's flows for download state, more apps,
 * recommendations, locale and manual. It keeps a local copy of the add-on that the header and
 * download buttons can replace, and it picks a rewarded-ad download button or a plain one from
 * Appodeal's readiness. Structure add-ons also get numbered steps, a copy button and, once the
 * manual loads, a video link.
 */
package com.solvilin.modsforminecraftpe.screens.addon

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.hilt.getViewModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.appodeal.ads.Appodeal
import com.appodeal.ads.NativeAd
import com.appodeal.ads.nativead.NativeAdView
import com.google.android.play.core.review.ReviewManagerFactory
import com.solvilin.modsforminecraftpe.DownloadUtils
import com.solvilin.modsforminecraftpe.LocalPrefsDataSource
import com.solvilin.modsforminecraftpe.R
import com.solvilin.modsforminecraftpe.models.addon.Addon
import com.solvilin.modsforminecraftpe.models.ads.Ads
import com.solvilin.modsforminecraftpe.screens.addon.ui.AdsDownloadAddonButton
import com.solvilin.modsforminecraftpe.screens.addon.ui.ContentButton
import com.solvilin.modsforminecraftpe.screens.addon.ui.Description
import com.solvilin.modsforminecraftpe.screens.addon.ui.DownloadAddonButton
import com.solvilin.modsforminecraftpe.screens.addon.ui.ImageHeader
import com.solvilin.modsforminecraftpe.screens.addon.ui.rememberReviewTask
import com.solvilin.modsforminecraftpe.screens.common.ui.get
import com.solvilin.modsforminecraftpe.screens.home.ui.AddonItem
import com.solvilin.modsforminecraftpe.screens.home.ui.Statistics
import com.solvilin.modsforminecraftpe.screens.other.moreapp.AppItem
import com.solvilin.modsforminecraftpe.ui.theme.H1
import com.solvilin.modsforminecraftpe.ui.theme.H2
import com.solvilin.modsforminecraftpe.ui.theme.H3
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes the addon constructor property into the parcel, so Addon must be a type
 * Parcelize can write.
 */
@Parcelize
class AddonScreen(val addon: Addon) : Screen, Parcelable {

    /**
     * Each instance gets its own key, so pushing the same add-on twice gives two separate stack
     * entries; the key is left out of the parcel.
     */
    @IgnoredOnParcel
    override val key: ScreenKey = uniqueScreenKey

    @Composable
    override fun Content() {
        val viewModel = getViewModel<AddonViewModel>()
        // currentOrThrow makes a Navigator in the composition a precondition: without one, the
        // screen throws instead of rendering.
        val navigator = LocalNavigator.currentOrThrow

        // The more-apps and recommendation rows are loaded once for this screen's add-on.
        LaunchedEffect(addon.id) {
            viewModel.load(addon)
        }

        // The modifier fills the screen and paints the theme background behind the scrolling
        // column.
        AddonScreenContent(
            viewModel,
            addon,
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            navigator
        )
    }
}

/**
 * Builds the page top to bottom: header, title, statistics, structure steps, download button,
 * native ad, clipboard and manual blocks, description, and two horizontal rows. Most sections
 * appear only when their data is present.
 */
@Composable
fun AddonScreenContent(viewModel: AddonViewModel, addonIn: Addon, modifier: Modifier, navigator: Navigator) {
    // The download state is passed into both button variants, so they show the same progress.
    val loadFileResult by viewModel.isLoadFile().collectAsState()
    val coroutineScope = rememberCoroutineScope()
    val moreApps by viewModel.moreApps.collectAsState()
    val recommendations by viewModel.recommendation.collectAsState()
    // Keyed on the id, so the local copy survives recomposition and callbacks can replace it. A
    // different add-on id resets it; a new object with the same id keeps the old copy.
    var addon by remember(addonIn.id) { mutableStateOf(addonIn) }
    val context = LocalContext.current
    // Remembered so the review manager and preferences are each created once and keep their state
    // across recompositions.
    val reviewManager = remember { ReviewManagerFactory.create(context) }
    val preferences = remember { LocalPrefsDataSource(context) }
    val reviewTask = rememberReviewTask(reviewManager)
    // Holds the native ad to show, or null until one is fetched or when none is available.
    val nativeAd = remember {
        mutableStateOf<NativeAd?>(null)
    }
    // The key is a constant, so this runs only once when the screen enters composition. It asks
    // Appodeal for up to two native ads and keeps the first; getOrNull leaves null when the list
    // is empty.
    LaunchedEffect(key1 = false) {
        nativeAd.value = Appodeal.getNativeAds(2).getOrNull(0)
        Log.e("nativeAd", "Load ${nativeAd.value} ")
    }
    // Starts as null before the locale flow emits, so every locale.get call below must accept a
    // null locale.
    val locale by viewModel.locale.collectAsState(initial = null)
    val manual by viewModel.manual.collectAsState()
    // Created once and tied to the view model, so it can check whether the add-on's file is
    // already present.
    val downloadUtils = remember { DownloadUtils(context, viewModel) }
    // The key is the check's result at composition time, so the effect reruns whenever that
    // boolean flips. If the file already exists when the screen opens, the key is true and the
    // state moves straight to LoadFileSuccess without a new download.
    LaunchedEffect(key1 = downloadUtils.isLoadedFile(addon)) {
        if (downloadUtils.isLoadedFile(addon))
            viewModel.setLoadResult(LoadFileSuccess(addon))
    }

    val columnScrollState = rememberScrollState()

    Column(modifier = modifier.verticalScroll(columnScrollState)) {
        // The header can swap the add-on shown on this page through its callback; every section
        // below then reads the new value.
        ImageHeader(addon, navigator, viewModel) { newAddon ->
            addon = newAddon
        }
        // The title and its spacer appear only when the name is non-null.
        addon.name?.let {
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                it,
                modifier = Modifier.padding(16.dp, 0.dp, 16.dp, 0.dp),
                style = H1.copy(MaterialTheme.colorScheme.onBackground)
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        Statistics(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp, 0.dp, 16.dp, 0.dp),
            addon = addon,
            arrangement = Arrangement.spacedBy(30.dp),
            style = H3.copy(MaterialTheme.colorScheme.onBackground.copy(0.6f))
        )

        // The structure steps, clipboard button and manual link all hang on the same is_structure
        // check.
        if (addon.is_structure()) {
            // The key is always true inside this branch, so the manual is requested once each time
            // the branch is entered. With no category_id, no request is made.
            LaunchedEffect(key1 = addon.is_structure()) {
                addon.category_id?.let {
                    viewModel.getManual(it)
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(18.dp, 16.dp, 16.dp, 0.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The numbered badge is text with a rounded, tinted background. Step 2 below uses
                // the same styling.
                Text(
                    "1",
                    style = H1.copy(MaterialTheme.colorScheme.primary),
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .background(MaterialTheme.colorScheme.primary.copy(0.3f))
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                )
                Text(
                    locale.get(R.string.step_structure_1),
                    style = H3.copy(MaterialTheme.colorScheme.onBackground)
                )
            }
        }
        // Checked on every recomposition. A rewarded video ready for the "ButtonDownload"
        // placement selects the ad-gated button; otherwise the plain one is used. Both variants
        // write their updated add-on back into the local copy.
        if (Appodeal.canShow(Appodeal.REWARDED_VIDEO, "ButtonDownload")) {
            AdsDownloadAddonButton(
                loadFileResult = loadFileResult,
                coroutineScope = coroutineScope,
                viewModel = viewModel,
                addon = addon,
                downloadUtils = downloadUtils,
                locale = locale,
                preferences = preferences,
                context = context,
                reviewTask = reviewTask,
                reviewManager = reviewManager,
                updateAddon = { addon = it })
        } else {
            DownloadAddonButton(
                loadFileResult = loadFileResult,
                coroutineScope = coroutineScope,
                viewModel = viewModel,
                addon = addon,
                downloadUtils = downloadUtils,
                locale = locale,
                context = context,
                reviewTask = reviewTask,
                reviewManager = reviewManager,
                preferences = preferences
            ) {
                addon = it
            }
        }

        // The ad view is inserted only when an ad was fetched and the "nativeblock" placement
        // allows it.
        if (nativeAd.value != null) {
            val ad = nativeAd.value!!
            if (ad.canShow(context, "nativeblock")) {
                // The factory runs when the view is first created. It inflates the layout and
                // registers the ad that is current at that moment.
                AndroidView(
                    factory = { ctx ->
                        val inflater = LayoutInflater.from(ctx)
                        val adView = inflater.inflate(R.layout.native_ad_view, null) as NativeAdView
                        adView.registerView(nativeAd.value!!)
                        adView
                    },
                    modifier = Modifier.padding(16.dp, 16.dp, 16.dp, 0.dp)
                )
            }
        }

        // Step 2 and the structure text are shown for every structure add-on, whether or not the
        // manual has loaded.
        if (addon.is_structure()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(18.dp, 16.dp, 16.dp, 0.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "2",
                    style = H1.copy(MaterialTheme.colorScheme.primary),
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .background(MaterialTheme.colorScheme.primary.copy(0.3f))
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                )
                Text(
                    locale.get(R.string.step_structure_2),
                    style = H3.copy(MaterialTheme.colorScheme.onBackground)
                )
            }

            val clipboardManager = LocalClipboardManager.current
            ContentButton(
                { Icon(Icons.Default.Share, contentDescription = null) },
                text = addon.structure ?: "",
                buttonColors = ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.colorScheme.tertiary,
                    contentColor = MaterialTheme.colorScheme.onSecondary
                ),
                textStyle = H3.copy(MaterialTheme.colorScheme.onPrimary),
                arrangement = Arrangement.Start
            ) {
                // Copies the structure text, or an empty string when it is null, as plain text
                // with the label "Structure".
                val clip = ClipData.newPlainText("Structure", addon.structure ?: "")
                clipboardManager.setClip(ClipEntry(clip))
                // The message is looked up through locale.get; "Copied!" is used when the lookup
                // returns null.
                Toast.makeText(context, locale.get(context.getString(R.string.copied)) ?: "Copied!", Toast.LENGTH_SHORT).show()
            }
        }
        // Runs only after the manual request for this category has returned Success; other manual
        // states hide the instructions and the video button.
        if (addon.is_structure() && manual is ManualState.Success) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(18.dp, 16.dp, 16.dp, 0.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Text(
                    locale.get(R.string.structure_instruction_title),
                    style = H2.copy(MaterialTheme.colorScheme.onBackground)
                )
                Text(
                    locale.get(R.string.structure_instruction_desc),
                    style = H3.copy(MaterialTheme.colorScheme.onBackground)
                )
            }


            ContentButton(
                { Icon(Icons.Default.PlayArrow, contentDescription = null) },
                locale.get(R.string.view_video_instruction),
                buttonColors = ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.colorScheme.primary
                ),
                textStyle = H3.copy(MaterialTheme.colorScheme.onPrimary)
            ) {
                // manual is a delegated property, which Kotlin does not smart-cast, so the cast is
                // written out. The video string is opened with an ACTION_VIEW intent.
                val uri = Uri.parse((manual as ManualState.Success).manual.video)
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
        // The description block is skipped when the text is null or blank.
        addon.description?.let {
            if (it.isNotBlank()) {
                Description(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp, 10.dp, 16.dp, 0.dp),
                    description = it,
                    locale = locale
                )
            }
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(0.dp, 16.dp, 0.dp, 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                locale.get(R.string.more_apps),
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp),
                style = H2.copy(MaterialTheme.colorScheme.onBackground)
            )
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp, 10.dp, 0.dp, 0.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                contentPadding = PaddingValues(16.dp, 0.dp, 16.dp, 0.dp)
            ) {
                // A null list renders an empty row, but the "more apps" heading still shows.
                items(moreApps.orEmpty()) {
                    AppItem(item = it, modifier = Modifier.height(70.dp))
                }
            }
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(0.dp, 16.dp, 0.dp, 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                locale.get(R.string.recommendation),
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp),
                style = H2.copy(MaterialTheme.colorScheme.onBackground)
            )
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp, 10.dp, 0.dp, 0.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                contentPadding = PaddingValues(16.dp, 0.dp, 16.dp, 0.dp)
            ) {
                // Items with a null or blank name get a 130 dp image and the others 260 dp.
                // Tapping an item pushes a new AddonScreen, so detail pages stack on top of each
                // other.
                itemsIndexed(recommendations.orEmpty()) { index, item ->
                    AddonItem(
                        item,
                        modifier = Modifier.height(250.dp),
                        height = 150.dp,
                        imageModifier = Modifier.width(if (item.name.isNullOrBlank()) 130.dp else 260.dp)
                    ) { navigator.push(AddonScreen(item)) }
                }
            }
        }
    }
}

@Composable
private fun canShowAds(ads: Ads?): Boolean {
    if (ads != null) {
        if (ads.enabled) {
            if (ads.download_button.enabled == true) {
                if (ads.download_button.type == "random") {
                    return (1..2).random() == 1
                }
                if (ads.download_button.type == "always")
                    return true
            }
        }
    }
    return false
}
