/*
 * Gives screens the API for their direct calls and turns the info and texts requests into shared
 * flows that run on the repository's own IO scope.
 */
package com.solvilin.modsforminecraftpe.network

import com.solvilin.modsforminecraftpe.db.model.LocaleText
import com.solvilin.modsforminecraftpe.models.Info
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.shareIn
import javax.inject.Inject
import javax.inject.Singleton

// Info and texts, fetched from the backend once per start and shared by every screen.
@Singleton
class MineRepository @Inject constructor(val api: MineApi) {
    /**
     * With a SupervisorJob, a failure in one sharing coroutine does not cancel the other. The
     * scope lives as long as this singleton.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Lazily starts the request when the first collector arrives, and replay 1 hands the single
     * result to every later collector. A failure becomes null and is never retried, because the
     * upstream emits once and completes.
     */
    val info: SharedFlow<Info?> =
        flow { emit(runCatching { api.info() }.getOrNull()) }.shareIn(scope, SharingStarted.Lazily, 1)

    val locale: SharedFlow<LocaleText?> =
        flow { emit(runCatching { api.texts() }.getOrNull()) }.shareIn(scope, SharingStarted.Lazily, 1)
}
