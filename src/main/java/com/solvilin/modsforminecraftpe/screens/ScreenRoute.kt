/*
 * Ties each drawer entry to a title resource and to a factory for its screen. DrawerBody can then
 * list the entries and build a fresh screen on every tap.
 */
package com.solvilin.modsforminecraftpe.screens

import androidx.annotation.StringRes
import cafe.adriel.voyager.core.screen.Screen
import com.solvilin.modsforminecraftpe.CATEGORY_ID
import com.solvilin.modsforminecraftpe.R
import com.solvilin.modsforminecraftpe.screens.category.CategoryScreen
import com.solvilin.modsforminecraftpe.screens.favorite.FavoriteScreen
import com.solvilin.modsforminecraftpe.screens.search.SearchScreen
import com.solvilin.modsforminecraftpe.screens.servers.ServerScreen

// The drawer's entries; route is also the key of the entry's title in the backend's texts.
sealed class ScreenRoute(val route: String, @StringRes val title: Int, val screen: () -> Screen) {
    /**
     * Home opens the category screen for CATEGORY_ID.
     */
    object Home : ScreenRoute("Home", R.string.home, { CategoryScreen(CATEGORY_ID) })
    object Favorite : ScreenRoute("Favorites", R.string.favorites, { FavoriteScreen() })
    object Servers : ScreenRoute("Servers", R.string.servers, { ServerScreen() })
    object Search : ScreenRoute("Search", R.string.search, { SearchScreen() })

    companion object {
        // Being a getter, the list is built again on each access. Its order is the order the
        // drawer shows.
        val all get() = listOf(Home, Favorite, Servers, Search)
    }
}
