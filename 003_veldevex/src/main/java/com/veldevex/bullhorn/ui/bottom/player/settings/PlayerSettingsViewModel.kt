/*
 * Merges several player repository streams into one view state for the player settings screen. A
 * MediatorLiveData listens to the playback settings, sleep timer, player state and current post,
 * and each callback copies the current state with only its own fields changed. User actions never
 * write the state directly. They call the repository, and the new values come back through the
 * same streams.
 */
package com.veldevex.bullhorn.ui.bottom.player.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.utils.delegate

class PlayerSettingsViewModel(
    private val playerRepository: PlayerRepository,
    transformRepository: TransformRepository,
) : ViewModel() {

    private val _uiStateLiveData = MediatorLiveData<PlayerSettingsViewState>()
    /**
     * Delegated property over _uiStateLiveData, so reads and writes below go through that holder.
     */
    private var _uiState by _uiStateLiveData.delegate()
    val uiState: LiveData<PlayerSettingsViewState> = _uiStateLiveData

    /**
     * Player objects that are not a Post map to null, and repeated updates for the same post are
     * dropped before the lookup runs.
     */
    private val postIdLiveData: LiveData<String?> = playerRepository.playerStateLiveData.map {
        (it.objectId as? PlayingObjectId.Post)?.postId
    }.distinctUntilChanged()

    private val postLiveData: LiveData<Post?> = transformRepository.mapLiveData(postIdLiveData) { id, mapper ->
        id?.let { mapper.getPost(it) }
    }

    init {
        // Seeded first so every source callback below has a state to copy from.
        _uiState = PlayerSettingsViewState()
        _uiStateLiveData.addSource(playerRepository.playbackSettingsLiveData) {
            _uiState = _uiState.copy(
                playbackSpeed = it.playbackSpeed,
                isSmartListenEnabled = it.isSmartListenEnabled,
                isAutoplayEnabled = it.isAutoplayEnabled,
            )
        }
        _uiStateLiveData.addSource(playerRepository.sleepTimerLiveData) {
            _uiState = _uiState.copy(
                sleepTimerValue = it.value,
                sleepTimerRemaining = it.remaining,
            )
        }
        _uiStateLiveData.addSource(playerRepository.playerStateLiveData) {
            _uiState = _uiState.copy(
                sleepTimerAllowed = (it.state == PlayerState.Playing),
            )
        }
        _uiStateLiveData.addSource(postLiveData) {
            _uiState = _uiState.copy(
                post = it,
            )
        }
    }

    fun setPlaybackSpeed(playbackSpeed: Float) {
        playerRepository.setPlaybackSpeed(playbackSpeed)
    }

    fun setSleepTimer(timeoutMs: Long) {
        playerRepository.setSleepTimerValue(timeoutMs)
    }

    fun toggleSmartListen() {
        // Inverts the last shown value; the result arrives back through playbackSettingsLiveData.
        playerRepository.setSmartListen(!_uiState.isSmartListenEnabled)
    }

    fun toggleAutoplay() {
        playerRepository.setAutoplay(!_uiState.isAutoplayEnabled)
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            // Builds this class whatever modelClass is requested, so the cast is unchecked.
            return PlayerSettingsViewModel(
                playerRepository = ServiceLocator.playerRepository,
                transformRepository = ServiceLocator.transformRepository,
            ) as T
        }
    }
}
