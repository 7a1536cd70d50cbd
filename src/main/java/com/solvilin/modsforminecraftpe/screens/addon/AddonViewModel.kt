/*
 * View model of the add-on screen. It exposes the file download as a LoadFileResult state flow
 * that download drives. It loads the manual, the more-apps list and the recommendations into
 * separate state flows, and it passes favourite reads and writes to LocalPrefsDataSource. Each
 * network load runs in viewModelScope and turns failures into null or an error state, so the
 * screen calls load or getManual and then only observes the flows.
 */
package com.solvilin.modsforminecraftpe.screens.addon

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solvilin.modsforminecraftpe.LocalPrefsDataSource
import com.solvilin.modsforminecraftpe.models.AppModel
import com.solvilin.modsforminecraftpe.models.Manual
import com.solvilin.modsforminecraftpe.models.addon.Addon
import com.solvilin.modsforminecraftpe.network.MineRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import javax.inject.Inject

// The state of the add-on's file download.
sealed class LoadFileResult

/**
 * The starting state: no download has begun.
 */
object LoadFileNone : LoadFileResult()

/**
 * percent runs from 0 to 100. It moves past 0 only when the response reports its length.
 */
data class LoadFileProgress(val percent: Int) : LoadFileResult()

/**
 * Carries the add-on whose file is now complete on disk.
 */
data class LoadFileSuccess(val addon: Addon) : LoadFileResult()

object LoadFileError : LoadFileResult()

/**
 * The state of a category's manual: Loading until getManual's request returns, then Success or
 * Error.
 */
sealed class ManualState {
    object Loading : ManualState()
    data class Success(val manual: Manual) : ManualState()
    object Error : ManualState()
}

@HiltViewModel
class AddonViewModel @Inject constructor(
    private val repository: MineRepository,
    @ApplicationContext context: Context
) : ViewModel() {
    private val prefs = LocalPrefsDataSource(context)

    val locale = repository.locale

    /**
     * download writes this from the IO dispatcher, which a MutableStateFlow allows from any
     * thread. Screens can also set it directly through setLoadResult.
     */
    private val loadFile = MutableStateFlow<LoadFileResult>(LoadFileNone)

    fun isLoadFile(): StateFlow<LoadFileResult> = loadFile

    fun setLoadResult(result: LoadFileResult) {
        loadFile.value = result
    }

    private val _manual = MutableStateFlow<ManualState>(ManualState.Loading)
    val manual: StateFlow<ManualState> = _manual

    fun getManual(categoryId: Int) {
        viewModelScope.launch {
            // Any failure becomes Error, with no retry. A second call overwrites the state with
            // whichever request finishes last.
            _manual.value = runCatching { repository.api.manual(categoryId) }
                .fold({ ManualState.Success(it) }, { ManualState.Error })
        }
    }

    private val _moreApps = MutableStateFlow<List<AppModel>?>(null)
    val moreApps: StateFlow<List<AppModel>?> = _moreApps

    private val _recommendation = MutableStateFlow<List<Addon>?>(null)
    val recommendation: StateFlow<List<Addon>?> = _recommendation

    // Loads the more-apps and recommendation rows for the screen's add-on.
    fun load(addon: Addon) {
        // The two requests run at the same time. A failed one leaves its flow null, which looks
        // the same as not loaded yet.
        viewModelScope.launch {
            _moreApps.value = runCatching { repository.api.moreApps() }.getOrNull()
        }
        viewModelScope.launch {
            _recommendation.value = runCatching { repository.api.recommendations(addon.id) }.getOrNull()
        }
    }

    fun isFavorite(id: Int) = prefs.isFavorite(id)

    fun setFavorite(addon: Addon, favorite: Boolean) = prefs.setFavorite(addon, favorite)

    // Streams the add-on's file into file, reporting the percent done; true when it finished.
    // It is written beside file first, as the screen takes an existing file for a finished download.
    suspend fun download(addon: Addon, file: File): Boolean = withContext(Dispatchers.IO) {
        // Progress is set to 0 before the request is even sent, so the button leaves its idle
        // label at once.
        setLoadResult(LoadFileProgress(0))
        val part = File(file.path + ".part")
        try {
            // addon.file must be non-null. If it is null, the !! throws and the catch below
            // reports LoadFileError.
            val body = repository.api.download(addon.file!!)
            // contentLength is -1 when the length is unknown, so progress then stays at 0 until
            // success.
            val total = body.contentLength()
            body.byteStream().use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    var read = input.read(buffer)
                    while (read != -1) {
                        output.write(buffer, 0, read)
                        done += read
                        // Worked example: 4096 of 16384 bytes gives 4096 * 100 / 16384 = 25.
                        // Multiplying before dividing keeps whole percents, and since done is a
                        // Long the product cannot overflow an Int on large files.
                        if (total > 0) setLoadResult(LoadFileProgress((done * 100 / total).toInt()))
                        read = input.read(buffer)
                    }
                }
            }
            // Only after this step does the final name exist, so isLoadedFile never sees a
            // half-written download.
            part.renameTo(file)
            setLoadResult(LoadFileSuccess(addon))
            true
        } catch (e: Exception) {
            // Removes the partial file, so the next attempt starts from zero.
            part.delete()
            setLoadResult(LoadFileError)
            false
        }
    }
}
