/*
 * View model of the category screen. It passes on the repository's shared info and texts, loads a
 * category's children and the category itself into two state flows, and builds a paged add-on list
 * for a category.
 */
package com.solvilin.modsforminecraftpe.screens.category

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.solvilin.modsforminecraftpe.models.Category
import com.solvilin.modsforminecraftpe.models.addon.Addon
import com.solvilin.modsforminecraftpe.models.search.SearchParams
import com.solvilin.modsforminecraftpe.network.MineRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import unnamed.SearchSource
import javax.inject.Inject

@HiltViewModel
class CategoryViewModel @Inject constructor(private val repository: MineRepository) : ViewModel() {
    val info = repository.info
    val locale = repository.locale

    private val _categories = MutableStateFlow<List<Category>?>(null)
    val categories: StateFlow<List<Category>?> = _categories

    private val _category = MutableStateFlow<Category?>(null)
    val category: StateFlow<Category?> = _category

    // The children of id (the roots for null) and the category itself.
    fun handleCategory(id: Int?) {
        // The two requests run at the same time. A failed children request sets the list to null,
        // the same value it has before loading.
        viewModelScope.launch {
            _categories.value = runCatching { repository.api.categories(id) }.getOrNull()
        }
        viewModelScope.launch {
            // A null id sends no request and sets category to null, and a failed request does the
            // same.
            _category.value = id?.let { runCatching { repository.api.category(it) }.getOrNull() }
        }
    }

    /**
     * categoryId must be a decimal integer string such as "12", or toInt throws inside the pager's
     * source factory. Each call builds a new Pager, and cachedIn keeps its loaded pages in
     * viewModelScope for collectors of that flow.
     */
    fun getAddons(categoryId: String): Flow<PagingData<Addon>> =
        Pager(PagingConfig(pageSize = 15)) {
            // The pager calls this factory for every new source, for example after a refresh. The
            // request's count of 15 equals the configured page size.
            SearchSource(SearchParams(count = 15, category_id = categoryId.toInt()), repository.api)
        }.flow.cachedIn(viewModelScope)
}
