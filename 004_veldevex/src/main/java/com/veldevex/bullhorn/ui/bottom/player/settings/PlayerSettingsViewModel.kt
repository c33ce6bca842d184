/*
 * Combines four player repository streams into one screen state for the player settings view, and
 * sends the user's changes back to the repository. Each source callback copies the current state
 * and replaces only its own fields, so the results of the separate streams add up in a single
 * value. The toggle methods read that merged state to pick the new value.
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
    transformRepository: TransformRepository
) : ViewModel() {

    private val _uiStateLiveData = MediatorLiveData<PlayerSettingsViewState>()
    private var _uiState by _uiStateLiveData.delegate()

    val uiState: LiveData<PlayerSettingsViewState> = _uiStateLiveData

    /**
     * Only a playing post yields an id. Any other playing object, or a null player state, maps to
     * null. distinctUntilChanged keeps repeated player-state emissions from passing the same id on
     * to postLiveData.
     */
    private val postIdLiveData =
        playerRepository.playerStateLiveData
            .map { (it?.objectId as? PlayingObjectId.Post)?.postId }
            .distinctUntilChanged()

    /**
     * A null id produces a null post, which clears the post in the view state.
     */
    private val postLiveData = transformRepository.mapLiveData(postIdLiveData) { postId, mappingRepository ->
        postId?.let { mappingRepository.getPost(it) }
    }

    init {
        // This is seeded before any source is added, so the first callback has a state to copy.
        _uiState = PlayerSettingsViewState()

        _uiStateLiveData.addSource(playerRepository.playbackSettingsLiveData) { playbackSettings ->
            _uiState = _uiState.copy(
                playbackSpeed = playbackSettings.playbackSpeed,
                isSmartListenEnabled = playbackSettings.isSmartListenEnabled,
                isAutoplayEnabled = playbackSettings.isAutoplayEnabled
            )
        }

        _uiStateLiveData.addSource(playerRepository.sleepTimerLiveData) { sleepTimerState ->
            _uiState = _uiState.copy(
                sleepTimerValue = sleepTimerState.value,
                sleepTimerRemaining = sleepTimerState.remaining
            )
        }

        // Sleep timer changes are allowed only while the state is Playing. A null player state
        // counts as not playing.
        _uiStateLiveData.addSource(playerRepository.playerStateLiveData) { playerState ->
            _uiState = _uiState.copy(
                sleepTimerAllowed = playerState?.state == PlayerState.Playing
            )
        }

        _uiStateLiveData.addSource(postLiveData) { post ->
            _uiState = _uiState.copy(
                post = post
            )
        }
    }

    fun setPlaybackSpeed(playbackSpeed: Float) {
        playerRepository.setPlaybackSpeed(playbackSpeed)
    }

    fun setSleepTimer(timeoutMs: Long) {
        playerRepository.setSleepTimerValue(timeoutMs)
    }

    /**
     * This inverts the last merged value. Before any playback settings arrive, that value is the
     * default false, so the first toggle requests true.
     */
    fun toggleSmartListen() {
        playerRepository.setSmartListen(!_uiState.isSmartListenEnabled)
    }

    fun toggleAutoplay() {
        playerRepository.setAutoplay(!_uiState.isAutoplayEnabled)
    }

    class Factory : ViewModelProvider.Factory {
        /**
         * modelClass and extras are ignored, so the unchecked cast holds only when this class is
         * requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            @Suppress("UNCHECKED_CAST")
            return PlayerSettingsViewModel(
                ServiceLocator.playerRepository,
                ServiceLocator.transformRepository
            ) as T
        }

    }
}
