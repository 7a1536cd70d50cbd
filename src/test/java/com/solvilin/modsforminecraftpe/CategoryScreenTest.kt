/*
 * Tests category screens both through the full app and in isolation. put() replaces the activity's
 * content with a fresh Navigator that shows a given composable at its root. nav keeps that
 * Navigator so assertions can read which screen a click pushed. The first two tests walk the live
 * app over the backend's data. The others render CategoriesButton, CategoryItem,
 * ServerItemCategory or CategoryScreen alone and check callbacks, pushed screens and started
 * intents.
 */
package com.solvilin.modsforminecraftpe

import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsProperties.CollectionInfo
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.*
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import com.solvilin.modsforminecraftpe.models.RootCategory
import com.solvilin.modsforminecraftpe.models.addon.Addon
import com.solvilin.modsforminecraftpe.models.servers.Server
import com.solvilin.modsforminecraftpe.screens.addon.AddonScreen
import com.solvilin.modsforminecraftpe.screens.category.CategoryScreen
import com.solvilin.modsforminecraftpe.screens.home.ui.CategoriesButton
import com.solvilin.modsforminecraftpe.screens.home.ui.CategoryItem
import com.solvilin.modsforminecraftpe.screens.home.ui.ServerItemCategory
import com.solvilin.modsforminecraftpe.screens.servers.ServerScreen
import com.solvilin.modsforminecraftpe.screens.servers.card.CardServerScreen
import com.solvilin.modsforminecraftpe.ui.theme.ModsTheme
import kotlinx.collections.immutable.persistentListOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class CategoryScreenTest : AppTest() {
    private var nav: Navigator? = null

    // Lazy lists tell their column count (1), lazy grids don't (-1); a pager has one row.
    private fun lazy(columns: Int) = SemanticsMatcher("lazy $columns") {
        // rowCount -1 rules out the single-row pager. A node without CollectionInfo yields null,
        // which is not true, so it never matches.
        it.config.getOrNull(CollectionInfo)?.let { c -> c.rowCount == -1 && c.columnCount == columns } == true
    }
    private val list = lazy(1)
    private val grid = lazy(-1)

    private fun waitFor(m: SemanticsMatcher) = rule.waitUntil(10_000) { rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Presses back through the activity's OnBackPressedDispatcher on the UI thread, so the current
     * screen's back handling reacts as it would to the device key.
     */
    private fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    private var puts = 0

    // Shows content at the root of a new Navigator; pushed screens show in its place.
    private fun put(root: Screen = CategoryScreen(CATEGORY_ID), content: @Composable (Navigator) -> Unit = { CurrentScreen() }) =
        rule.runOnUiThread {
            // Each put gets a new n, and key(n) makes Compose drop the previous Navigator and its
            // back stack instead of reusing it when the same root is put again.
            val n = ++puts
            // nav is reassigned on every composition, so it always refers to the Navigator now on
            // screen.
            rule.activity.setContent { ModsTheme { key(n) { Navigator(root) { nav = it; if (it.size == 1) content(it) else CurrentScreen() } } } }
        }

    @Test
    fun childCategoriesAsTabsWithPagedAddons() {
        passAge()
        waitFor("Textures")
        waitFor("Buildings")
        waitFor("Dragon Mounts")
        // Mods has 20 add-ons in pages of 15: the 20th exists once the second page is loaded.
        rule.waitUntil(10_000) { runCatching { rule.onNode(list).performScrollToIndex(19) }.isSuccess }
        click("Night Vision")
        waitFor("See in the dark without potions.")
        back()
        click("Textures")
        waitFor("Faithful HD")
    }

    @Test
    fun drawerEntriesOpenTheirScreensAndClose() {
        passAge()
        listOf(
            "Серверы" to hasText("Sky Realm"),
            "Поиск" to hasSetTextAction(),
            "Избранное" to (hasText("Избранное") and !hasClickAction()),
            "Главная" to hasText("Mods"),
        ).forEachIndexed { i, (entry, shown) ->
            rule.onNodeWithContentDescription("menu").performClick()
            // The entries' titles are the backend's texts, which may still be on their way.
            waitFor(hasText(entry) and hasClickAction())
            rule.onNode(hasText(entry) and hasClickAction()).performClick()
            waitFor(shown)
            // count rises once per pushed screen and back does not lower it, so after the third
            // entry (i = 2) it reads 3.
            assertEquals(i + 1, rule.activity.count)
            back()
            waitFor("Dragon Mounts")
            // Going back must also leave the drawer shut, which the missing close-menu node shows.
            assertTrue(rule.onAllNodesWithContentDescription("Close navigation menu").fetchSemanticsNodes().isEmpty())
        }
    }

    @Test
    fun skinsAndItsChildrenShowAsGrids() {
        // "New add-ons" opens the root categories; the Skins (16) page is a grid.
        put(content = { CategoriesButton(null, it, null) {} })
        click("New add-ons")
        click("Skins")
        waitFor(grid)
        // No screen opens category 16 itself: its children's pages are grids, a cell opens its add-on.
        put(CategoryScreen(16))
        waitFor("Girls")
        // Waits for all four cells of the first child's page, so the row check below compares
        // complete rows.
        rule.waitUntil(10_000) { rule.onNode(grid).onChildren().fetchSemanticsNodes().size == 4 }
        val tops = rule.onNode(grid).onChildren().fetchSemanticsNodes().map { it.boundsInRoot.top }
        // With four cells, exactly two sharing the first cell's top edge means two columns; a list
        // would give 1.
        assertEquals(2, tops.count { it == tops[0] }) // two cells a row
        rule.onNode(grid).onChildren()[0].performClick()
        // as? turns a wrong screen into null, so the assert fails rather than throwing a cast
        // error.
        assertEquals(27, (nav?.lastItem as? AddonScreen)?.addon?.id)
    }

    @Test
    fun homeRowsAndButtonsOpenTheirScreens() {
        var picked = 0
        var headers = 0
        val addon = Addon(1, "Dragon Mounts", null, 13, null, null, null, 5, 7)
        val server = Server(1, "Sky Realm", "sky:19132", null, null, null, null, true, 3, 10, null, 4, null)
        // Each row's list is refreshed below, so another item takes an index already shown.
        val addons = mutableStateOf(persistentListOf(Addon(2, "Old Mod", null, 13, null, null, null, 1, 1)))
        val servers = mutableStateOf(persistentListOf(server.copy(id = 2, name = "Old Realm")))
        // CategoriesButton's trailing lambda gets the tapped root category, so tapping Maps
        // reports its id, 20.
        put(content = { CategoriesButton(persistentListOf(RootCategory(20, "Maps")), it, null) { c -> picked = c.id } })
        click("Maps")
        assertEquals(20, picked)
        click("Servers")
        assertTrue(nav?.lastItem is ServerScreen)
        put(content = { CategoryItem(Modifier, "Addons row", addons.value, it, null) { headers++ } })
        click("Addons row")
        click("Watch all")
        // The row title and "Watch all" each call the header lambda once, so two clicks leave
        // headers at 2.
        assertEquals(2, headers)
        waitFor("Old Mod")
        // After the swap, the click must open the add-on now shown, so the row may not keep the
        // list it first rendered.
        addons.value = persistentListOf(addon)
        click("Dragon Mounts")
        assertEquals(addon, (nav?.lastItem as? AddonScreen)?.addon)
        put(content = { ServerItemCategory(Modifier, "Servers row", servers.value, it, null) { headers++ } })
        click("Servers row")
        // The servers row's title is the third header call.
        assertEquals(3, headers)
        waitFor("Old Realm")
        servers.value = persistentListOf(server)
        click("Play")
        // Play starts an intent whose data is the game's add-server link, with the server's name
        // and address joined by '|'; Robolectric records it instead of launching anything.
        assertEquals("minecraft:?addExternalServer=Sky Realm|sky:19132", shadowOf(rule.activity).nextStartedActivity?.dataString)
        noAppsForIntents()
        // Now that unhandled intents throw, the same Play must end in a toast instead of a crash.
        click("Play")
        assertEquals("Minecraft not found", ShadowToast.getTextOfLatestToast())
        click("Sky Realm")
        // The card gets the row's server and its position, 0 for the only item.
        assertEquals(server to 0, (nav?.lastItem as CardServerScreen).let { it.server to it.index })
    }
}
