/*
 * Keeps the search screen's state: the query as Compose state, the root categories fetched from
 * the API, and a pager the screen replaces for each search. selectCategory and servers are
 * read-only flows that no code here ever changes, so they stay null.
 */
package com.solvilin.modsforminecraftpe.screens.search

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import com.solvilin.modsforminecraftpe.models.Category
import com.solvilin.modsforminecraftpe.models.addon.Addon
import com.solvilin.modsforminecraftpe.models.servers.Server
import com.solvilin.modsforminecraftpe.network.MineRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class SearchViewModel @Inject constructor(private val repository: MineRepository) : ViewModel() {
    val locale = repository.locale
    val api = repository.api

    /**
     * This is Compose state rather than a flow, so a text field bound to it recomposes on every
     * edit. It lives as long as the view model.
     */
    val searchText = mutableStateOf("")

    private val _categoryList = MutableStateFlow<List<Category>>(emptyList())
    val categoryList: StateFlow<List<Category>> = _categoryList

    val selectCategory: StateFlow<Int?> = MutableStateFlow(null)
    val servers: StateFlow<List<Server>?> = MutableStateFlow(null)

    // The search's pager; the screen sets a new one for each search.
    val pager = MutableStateFlow<Pager<Int, Addon>?>(null)

    // Loads the root categories.
    fun getCategories() {
        viewModelScope.launch {
            // A failed request is dropped silently: categoryList keeps its previous value, which
            // is empty at first, and no error state is exposed.
            runCatching { api.categories(null) }.onSuccess { _categoryList.value = it }
        }
    }
}
