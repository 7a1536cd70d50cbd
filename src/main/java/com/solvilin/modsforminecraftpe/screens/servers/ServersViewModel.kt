/*
 * Loads the server list and the tag list from the API and exposes them together as one state that
 * starts as Loading. refresh runs when the view model is created and again after every tag choice.
 * On success it replaces the whole state. On failure only loadState becomes Error, so the lists
 * from the last success stay visible.
 */
package com.solvilin.modsforminecraftpe.screens.servers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solvilin.modsforminecraftpe.LoadState
import com.solvilin.modsforminecraftpe.models.servers.Server
import com.solvilin.modsforminecraftpe.models.servers.Tag
import com.solvilin.modsforminecraftpe.network.MineRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * tags pairs each tag with whether it is the one currently filtering, so the screen can highlight
 * it.
 */
data class ServersUiState(
    val loadState: LoadState,
    val servers: List<Server>,
    val tags: List<Pair<Boolean, Tag>>
)

@HiltViewModel
class ServersViewModel @Inject constructor(private val repository: MineRepository) : ViewModel() {
    val info = repository.info
    val locale = repository.locale

    /**
     * Starts as Loading with empty lists until the first refresh completes.
     */
    private val _state = MutableStateFlow(ServersUiState(LoadState.Loading, emptyList(), emptyList()))
    val state: StateFlow<ServersUiState> = _state

    // Id of the tag that filters the servers; null shows them all.
    private var selectedTag: Int? = null

    init {
        refresh()
    }

    // Selecting the selected tag again clears the filter.
    fun selectTag(tag: Tag) {
        // For example, with tag 3 selected, selecting 3 again gives null and shows all servers,
        // while selecting 5 gives 5.
        selectedTag = if (selectedTag == tag.id) null else tag.id
        refresh()
    }

    fun refresh() {
        // Loading is set before the coroutine starts, so the screen reflects it immediately while
        // the old lists remain in place.
        _state.update { it.copy(loadState = LoadState.Loading) }
        viewModelScope.launch {
            runCatching {
                val tags = repository.api.tags()
                // Tags are fetched before servers. An exception from either call sends the whole
                // block to onFailure, so a partial result is never published.
                ServersUiState(LoadState.Success, repository.api.servers(selectedTag), tags.map { (it.id == selectedTag) to it })
            }.onSuccess { _state.value = it }
                .onFailure { _state.update { it.copy(loadState = LoadState.Error) } }
        }
    }
}
