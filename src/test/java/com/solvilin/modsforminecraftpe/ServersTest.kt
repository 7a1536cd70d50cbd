/*
 * Drives the servers screen through the full app. openServers passes the age screen and opens the
 * list from the drawer. Tests then cover tag filtering, order badges, the server card's links,
 * toasts when nothing handles an intent, the rewarded-video path and pull-to-refresh. Tests that
 * change shared state, Appodeal's showable flag or the backend's data, restore it in finally.
 */
package com.solvilin.modsforminecraftpe

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.appodeal.ads.Appodeal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ServersTest : AppTest() {
    private val blockParty = "minecraft:?addExternalServer=Block Party|party.example.net:19132"

    private fun openServers() {
        passAge()
        rule.onNodeWithContentDescription("menu").performClick()
        click("Серверы")
        waitFor("Sky Realm")
    }

    /**
     * nextStartedActivity takes the oldest recorded intent not yet read, so a second call gives
     * null unless another intent started.
     */
    private fun started() = shadowOf(rule.activity).nextStartedActivity?.dataString

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun scrollListTo(index: Int) {
        rule.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToIndex(index)
        rule.waitForIdle()
    }

    // Job 10: the backend's servers with order icons or numbers, online counts and tags; a tag
    // chip filters through the backend, a second tap clears it; play adds the row's server.
    @Test
    fun serversListFilterAndPlay() {
        openServers()
        assertTrue(shown("120 / 500") && shown("Survival"))
        assertTrue(rule.onAllNodesWithContentDescription("crown").fetchSemanticsNodes().isNotEmpty())
        click("Minigames")
        // Sky Realm lacks the Minigames tag, so its disappearance shows the filtered answer has
        // arrived.
        rule.waitUntil(10_000) { !shown("Sky Realm") }
        assertTrue(shown("Block Party") && shown("45 / 100"))
        // Block Party now heads the list, so the first Play adds it.
        click("Play")
        assertEquals(blockParty, started())
        click("Minigames")
        waitFor("Sky Realm")
        // Quiet Fields has no icon, so its 1-based position shows.
        scrollListTo(9)
        waitFor("Quiet Fields")
        assertTrue(shown("#") && shown("9"))
    }

    // Job 11: a tap opens the card with header, stats, tags and description; play, vote and
    // promote open the game link and the server's pages on info's site.
    @Test
    fun cardShowsServerAndOpensItsPages() {
        openServers()
        click("Block Party")
        waitFor("Block Party: a Minigames server.")
        // Sky Realm being gone shows the card replaced the list instead of sitting over it.
        assertTrue(!shown("Sky Realm") && shown("45 / 100") && shown("1.20") && shown("Minigames"))
        assertTrue(rule.onAllNodesWithContentDescription("crown").fetchSemanticsNodes().isNotEmpty())
        click("Play")
        assertEquals(blockParty, started())
        click("Vote")
        // Vote and Promote open pages on info's site that carry the server's id, 2 for Block
        // Party.
        assertEquals("https://example.com/servers/2/vote", started())
        click("Promote")
        assertEquals("https://example.com/servers/2/promote", started())
    }

    // Without the game or a browser, every button toasts instead of crashing.
    @Test
    fun toastsWhenNothingOpensTheLinks() {
        noAppsForIntents()
        openServers()
        click("Play")
        assertEquals("Minecraft not found", ShadowToast.getTextOfLatestToast())
        click("Sky Realm")
        waitFor("Sky Realm: a Survival and PvP server.")
        click("Vote")
        assertEquals("App not found", ShadowToast.getTextOfLatestToast())
        click("Play")
        assertEquals("Minecraft not found", ShadowToast.getTextOfLatestToast())
        click("Promote")
        assertEquals("App not found", ShadowToast.getTextOfLatestToast())
    }

    // When a rewarded video can show, the server is added once, after the video finishes.
    @Test
    fun playAfterRewardedVideoAddsOnce() {
        // Marks rewarded videos showable for the PlayButton placement; finally clears the flag so
        // later tests start without it.
        Appodeal.setShowable(Appodeal.REWARDED_VIDEO, "PlayButton")
        try {
            openServers()
            click("Play")
            assertEquals("minecraft:?addExternalServer=Sky Realm|play.example.net:19132", started())
            // A second null read proves the add intent fired exactly once after the video.
            assertNull(started())
        } finally {
            Appodeal.setShowable(Appodeal.REWARDED_VIDEO, "PlayButton", false)
        }
    }

    // Pull-to-refresh asks the backend again.
    @Test
    fun pullToRefreshReloads() {
        openServers()
        // backend.data is the live JSON the server answers from, so the rename shows in the next
        // /servers response; finally restores it because every test in the JVM shares that one
        // server.
        val first = backend.data.getAsJsonArray("servers")[0].asJsonObject
        first.addProperty("name", "New Peak")
        try {
            rule.onAllNodes(hasScrollToIndexAction()).onFirst().performTouchInput { swipeDown() }
            waitFor("New Peak")
        } finally {
            first.addProperty("name", "Sky Realm")
        }
    }
}
