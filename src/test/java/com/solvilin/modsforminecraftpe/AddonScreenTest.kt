/*
 * Robolectric UI tests of the add-on screen, run against the backend reached through AppTest. They
 * cover favourite toggling stored in preferences, the store-link and add-on rows, downloading with
 * progress, retry and opening in the game, the rewarded-ad path, structure instructions, and the
 * list helpers used by add-on rows. Started activities are read from the activity's Robolectric
 * shadow and toasts from ShadowToast, so nothing leaves the app.
 */
package com.solvilin.modsforminecraftpe

import android.content.ClipboardManager
import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import cafe.adriel.voyager.navigator.Navigator
import com.appodeal.ads.Appodeal
import com.solvilin.modsforminecraftpe.models.AppModel
import com.solvilin.modsforminecraftpe.models.addon.Addon
import com.solvilin.modsforminecraftpe.screens.addon.AddonScreen
import com.solvilin.modsforminecraftpe.screens.addon.IndexedItemsItemContent
import com.solvilin.modsforminecraftpe.screens.addon.IndexedItemsKeyMapper
import com.solvilin.modsforminecraftpe.screens.addon.IndexedItemsNullContentType
import com.solvilin.modsforminecraftpe.screens.addon.ItemsContentTypeMapper
import com.solvilin.modsforminecraftpe.screens.addon.ItemsItemContent
import com.solvilin.modsforminecraftpe.screens.addon.ItemsKeyMapper
import com.solvilin.modsforminecraftpe.screens.favorite.FavoriteScreen
import com.solvilin.modsforminecraftpe.ui.theme.ModsTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.Socket

class AddonScreenTest : AppTest() {
    /**
     * Taps the first node with this text after scrolling it into view, because the same text may
     * sit on several nodes or below the fold. Waiting for idle afterwards lets the tap's effects
     * land before the next assertion.
     */
    fun tap(text: String) {
        waitFor(text)
        rule.onAllNodesWithText(text)[0].performScrollTo().performClick()
        rule.waitForIdle()
    }

    /**
     * Passes the age gate and opens the Dragon Mounts add-on, returning once its description is on
     * screen.
     */
    fun openDragon() {
        passAge()
        click("Dragon Mounts")
        waitFor("Tame and ride dragons across the world.")
    }

    /**
     * nextStartedActivity removes and returns the oldest started intent not yet read, so each call
     * sees a new intent or null.
     */
    fun started() = shadowOf(rule.activity).nextStartedActivity

    /**
     * The path the download is expected to write inside the app's files directory.
     */
    fun file() = File(rule.activity.filesDir, "1.mcaddon")

    @Test
    fun addonShowsBackendRowsTogglesFavouriteAndRowsOpenStoreLinkAndAddon() {
        openDragon()
        // The download count, both rows, the localised section title and More apps must all arrive
        // from the backend.
        listOf("1137", "Maps for MCPE", "Furniture Pack", "Рекомендуем", "More apps").forEach { waitFor(it) }
        // A plain add-on must show no structure instructions.
        assertTrue(rule.onAllNodesWithText("Copy the structure name").fetchSemanticsNodes().isEmpty())
        val prefs = LocalPrefsDataSource(rule.activity)
        // Each tap flips the favourite stored in preferences for add-on id 1.
        rule.onNodeWithContentDescription("favorite").performClick()
        assertTrue(prefs.isFavorite(1))
        rule.onNodeWithContentDescription("favorite").performClick()
        assertFalse(prefs.isFavorite(1))
        // The rows sit below the fold of the screen's scrolling column.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))[0]
            .performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, 2000f) }
        tap("Maps for MCPE")
        // The store row must fire an intent carrying its link. A null result would mean no
        // activity was started.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.maps", started()?.dataString)
        tap("Furniture Pack")
        waitFor("Chairs, tables, lamps and sofas for every room.")
    }

    @Test
    fun downloadShowsProgressRetriesAfterErrorThenOpensFileInGameOrToasts() {
        openDragon()
        val addon = backend.data.getAsJsonArray("addons")[0].asJsonObject
        // The backend answers one request at a time: one whose headers never end holds the download at 0%.
        val hold = Socket("127.0.0.1", 8089).apply { getOutputStream().write("GET /info HTTP/1.1\r\n".toByteArray()) }
        try {
            // Gives the held connection time to be accepted, so the download request queues behind
            // it.
            Thread.sleep(200)
            tap("Download")
            waitFor("0%")
            // Once the socket closes and the queue moves on, the download hits a missing file and
            // fails.
            addon.addProperty("file", "files/missing")
            hold.close()
            // After the error the Download button returns, and no partial file is left behind.
            waitFor("Download")
            assertFalse(file().exists())
        } finally {
            hold.close()
            addon.addProperty("file", "files/1.mcaddon")
        }
        tap("Download")
        waitFor("Open in game")
        // A successful download raises the count from 1137 to 1138.
        waitFor("1138")
        assertEquals("1.mcaddon\n".repeat(4096), file().readText())
        tap("Open in game")
        val intent = started()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The file is shared through the app's content provider with read permission granted to
        // the receiving app.
        assertEquals("content://com.solvilin.modsforminecraftpe.provider/files/1.mcaddon", intent.dataString)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // After noAppsForIntents, the same tap must show the toast instead of starting anything.
        noAppsForIntents()
        tap("Open in game")
        assertEquals("Minecraft not found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rewardedPlacementDownloadsAfterTheVideo() {
        // Makes the rewarded video showable for this placement so the download runs through the ad
        // path. The finally block switches it back off so other tests are unaffected.
        Appodeal.setShowable(Appodeal.REWARDED_VIDEO, "ButtonDownload")
        try {
            openDragon()
            tap("Download")
            waitFor("Open in game")
            assertTrue(file().exists())
        } finally {
            Appodeal.setShowable(Appodeal.REWARDED_VIDEO, "ButtonDownload", false)
        }
    }

    @Test
    fun structureShowsStepsCopiesItsTextAndOpensTheManualVideo() {
        passAge()
        click("Buildings")
        click("Modern House")
        waitFor("Copy the structure name")
        waitFor("Paste it into the game")
        // Tapping the structure name must both toast and put that exact text on the clipboard.
        tap("modern_house")
        assertEquals("Copied!", ShadowToast.getTextOfLatestToast())
        val clipboard = rule.activity.getSystemService(ClipboardManager::class.java)
        assertEquals("modern_house", clipboard!!.primaryClip!!.getItemAt(0).text.toString())
        tap("Watch video instruction")
        assertEquals("https://example.com/video", started()?.dataString)
    }

    @Test
    fun listHelpersKeyAndShowAddonsAndAppsThatOpenTheirScreenAndLink() {
        // Two add-ons with ids 0 and 1, so their row keys differ.
        val addons: List<Any> = listOf("Alpha", "Beta").mapIndexed { i, name -> Addon(i, name, null, 13, null, null, null, 1, 1) }
        // The two links differ, so the app keys are unique as well.
        val apps: List<Any> = listOf(AppModel("Some app", null, "https://example.com/app"), AppModel("Other", null, "x"))
        var nav: Navigator? = null
        rule.runOnUiThread {
            rule.activity.setContent {
                ModsTheme {
                    // The navigator is captured, so the test can inspect which screen a tap
                    // pushes.
                    Navigator(FavoriteScreen()) { n ->
                        nav = n
                        Column {
                            LazyRow {
                                // Keys that repeat would make the row throw.
                                items(2, IndexedItemsKeyMapper({ _, a -> (a as Addon).id }, addons)::invoke,
                                    IndexedItemsNullContentType(addons)) { IndexedItemsItemContent(addons, n).invoke(this, it) }
                            }
                            LazyRow {
                                // The helpers take lists of Any, so the key and content-type
                                // lambdas cast back to AppModel.
                                items(2, ItemsKeyMapper({ (it as AppModel).link!! }, apps)::invoke,
                                    ItemsContentTypeMapper({ "app" }, apps)) { ItemsItemContent(apps).invoke(this, it) }
                            }
                        }
                    }
                }
            }
        }
        click("Beta")
        // Tapping Beta must push an AddonScreen that holds the second add-on.
        assertEquals(addons[1], (nav?.lastItem as AddonScreen).addon)
        click("Some app")
        // Tapping an app row must start an intent carrying that app's link.
        assertEquals("https://example.com/app", started()?.dataString)
    }
}
