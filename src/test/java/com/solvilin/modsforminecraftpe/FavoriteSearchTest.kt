/*
 * Tests favourites and search through the whole app, and the favourites screen's row composables
 * on their own. The full-app tests pass the age screen, use the drawer and read the backend's
 * data. show() instead sets a Navigator rooted at FavoriteScreen whose content is only the
 * composable under test. A test captures that Navigator to see what a click pushed.
 */
package com.solvilin.modsforminecraftpe

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import cafe.adriel.voyager.navigator.Navigator
import com.solvilin.modsforminecraftpe.models.Category
import com.solvilin.modsforminecraftpe.models.addon.Addon
import com.solvilin.modsforminecraftpe.models.servers.Server
import com.solvilin.modsforminecraftpe.screens.addon.AddonScreen
import com.solvilin.modsforminecraftpe.screens.favorite.CategoryItem
import com.solvilin.modsforminecraftpe.screens.favorite.FavoriteScreen
import com.solvilin.modsforminecraftpe.screens.favorite.ServerItemFavorite
import com.solvilin.modsforminecraftpe.screens.search.CategoryBar
import com.solvilin.modsforminecraftpe.screens.servers.card.CardServerScreen
import com.solvilin.modsforminecraftpe.ui.theme.ModsTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class FavoriteSearchTest : AppTest() {
    /**
     * Checks once, without waiting, so it only means something after a wait for text that arrives
     * with the same answer.
     */
    fun none(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()

    /**
     * onNode requires exactly one scroll-to-index node, the result list, so this fails if a second
     * one appears; there are no children when nothing matched.
     */
    fun cards() = rule.onNode(hasScrollToIndexAction()).onChildren().fetchSemanticsNodes()

    /**
     * Same wait-then-click as click(), but by content description, for icons that carry no text.
     */
    fun tap(description: String) = rule.onAllNodesWithContentDescription(description).let {
        rule.waitUntil(10_000) { it.fetchSemanticsNodes().isNotEmpty() }
        it[0].performClick()
        rule.waitForIdle()
    }

    fun show(content: @Composable (Navigator) -> Unit) = rule.activity.runOnUiThread {
        rule.activity.setContent { ModsTheme { Navigator(FavoriteScreen()) { content(it) } } }
    }

    @Test
    fun favouriteFromAddonScreenListedKeptOnRefreshAndSearchButtonOpensSearch() {
        passAge()
        click("Dragon Mounts")
        // Toggles the open add-on's favourite state, which the favourites screen must then list.
        tap("favorite")
        tap("back")
        tap("menu")
        click("Избранное")
        waitFor("Dragon Mounts")
        assertTrue(none("Furniture Pack"))
        // Swiping down on the list pulls to refresh; the favourite must survive the reload.
        rule.onNode(hasScrollAction()).performTouchInput { swipeDown() }
        rule.waitForIdle()
        waitFor("Dragon Mounts")
        // Back and search are the top bar's two unlabelled buttons.
        rule.onAllNodesWithContentDescription("")[1].performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun searchListsMatchesPageAfterPageNoneOrGridAndOpensAddon() {
        passAge()
        tap("menu")
        click("Поиск")
        val field = rule.onNode(hasSetTextAction())
        // The search icon is the last clickable node beside the text field; it submits the query
        // just as the IME action does.
        val searchIcon = rule.onAllNodes(hasClickAction() and hasAnySibling(hasSetTextAction())).onLast()
        field.performTextReplacement("dragon")
        field.performImeAction()
        waitFor("Ender Dragon Boss")
        waitFor("Dragon Mounts")
        assertTrue(none("Trains"))
        field.performTextReplacement("zzz")
        searchIcon.performClick()
        // "zzz" matches nothing, so the result list ends with no children.
        rule.waitUntil(10_000) { cards().isEmpty() }
        // Only the unnamed skins have "cape" in their description.
        field.performTextReplacement("cape")
        field.performImeAction()
        // Grid: the first two cards side by side.
        rule.waitUntil(10_000) {
            // Two cards sharing a top edge sit in one row, which only the grid layout gives; a
            // list would stack them.
            cards().map { it.boundsInRoot.top }.let { it.size > 1 && it[0] == it[1] }
        }
        // 17 matches: "Hide and Seek" is the last, on the second page of 15.
        field.performTextReplacement("or")
        searchIcon.performClick()
        waitFor("Dragon Mounts")
        // Index 16 is the 17th match: page one holds indices 0 to 14, so the scroll throws and is
        // retried until page two adds 15 and 16.
        rule.waitUntil(10_000) {
            runCatching { rule.onNode(hasScrollToIndexAction()).performScrollToIndex(16) }.isSuccess
        }
        click("Hide and Seek")
        waitFor("A town built for hide and seek.")
    }

    @Test
    fun categoryBarReportsShownChipIndexAndNullForServers() {
        // -1 survives only if the callback never runs, which keeps it apart from both a chip index
        // and the null for Servers.
        var picked: Int? = -1
        // A "skins" category gets no chip, so Maps is the second chip.
        val list = listOf(Category(13, 12, "Mods", "mods"), Category(17, 16, "Boys", "skins"), Category(20, null, "Maps", "maps"))
        show { CategoryBar(0, list, null) { picked = it } }
        click("Maps")
        assertEquals(1, picked)
        assertTrue(none("Boys"))
        click("Servers")
        assertNull(picked)
    }

    @Test
    fun favouriteRowsOpenAddonServerAndPlay() {
        // lateinit because the Navigator exists only once show's content composes; reading it
        // earlier throws.
        lateinit var nav: Navigator
        val addon = Addon(1, "Dragon Mounts", "d", 13, null, null, null, 5, 7)
        val server = Server(1, "Sky Realm", "sky.example:19132", "x", null, "0xFF112233", null, true, 3, 10, "1.20", 4, null)
        show { n ->
            nav = n
            Column {
                // CategoryItem takes one map entry: its key as the header, its add-ons as the
                // rows.
                CategoryItem(mapOf(Category(13, 12, "Mods", "mods") to listOf(addon)).entries.first(), n)
                ServerItemFavorite(listOf(server), n, null)
            }
        }
        waitFor("Mods")
        click("Dragon Mounts")
        assertTrue(nav.lastItem.let { it is AddonScreen && it.addon == addon })
        click("Sky Realm")
        // index 0 is the server's position in the list given to ServerItemFavorite.
        assertTrue(nav.lastItem.let { it is CardServerScreen && it.server == server && it.index == 0 })
        click("Play")
        assertEquals(
            "minecraft:?addExternalServer=Sky Realm|sky.example:19132",
            shadowOf(rule.activity).nextStartedActivity?.dataString
        )
    }
}
