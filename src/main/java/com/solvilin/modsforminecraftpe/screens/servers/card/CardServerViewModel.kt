/*
 * Holds the card screen's single piece of state, the server it shows, and passes the repository's
 * info and locale flows through unchanged. setServer replaces the state wholesale, so calling it
 * with another server switches the card.
 */
package com.solvilin.modsforminecraftpe.screens.servers.card

import androidx.lifecycle.ViewModel
import com.solvilin.modsforminecraftpe.models.servers.Server
import com.solvilin.modsforminecraftpe.network.MineRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject

data class CardServerUIState(val server: Server)

@HiltViewModel
class CardServerViewModel @Inject constructor(private val repository: MineRepository) : ViewModel() {
    val info = repository.info
    val locale = repository.locale

    // Null until the screen hands over its server.
    private val _state = MutableStateFlow<CardServerUIState?>(null)
    val state: StateFlow<CardServerUIState?> = _state

    fun setServer(server: Server) {
        _state.value = CardServerUIState(server)
    }
}
