/*
 * Holds the favourites screen's state: add-ons read from local preferences, a server list that is
 * always empty, and the repository's info and locale flows passed straight through. The screen
 * calls getFavorites to load or reload. Until then favorites is null, which is distinct from an
 * empty list.
 */
package com.solvilin.modsforminecraftpe.screens.favorite

import android.content.Context
import androidx.lifecycle.ViewModel
import com.solvilin.modsforminecraftpe.LocalPrefsDataSource
import com.solvilin.modsforminecraftpe.models.addon.Addon
import com.solvilin.modsforminecraftpe.models.servers.Server
import com.solvilin.modsforminecraftpe.network.MineRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject

@HiltViewModel
class FavoriteViewModel @Inject constructor(
    private val repository: MineRepository,
    @ApplicationContext context: Context
) : ViewModel() {
    private val prefs = LocalPrefsDataSource(context)

    val info = repository.info
    val locale = repository.locale

    /**
     * Null until the first getFavorites call. After that it holds whatever prefs returned.
     */
    private val _favorites = MutableStateFlow<List<Addon>?>(null)
    val favorites: StateFlow<List<Addon>?> = _favorites

    // Nothing stores favourite servers, so the list stays empty.
    val favoriteServer: StateFlow<List<Server>?> = MutableStateFlow(emptyList())

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing

    // Reloads the add-ons favourited on the add-on screen.
    fun getFavorites() {
        // The read runs synchronously on the calling thread, so isRefreshing is true only during
        // that call. Because StateFlow is conflated, a collector may never observe true.
        _isRefreshing.value = true
        _favorites.value = prefs.getFavorites()
        _isRefreshing.value = false
    }
}
