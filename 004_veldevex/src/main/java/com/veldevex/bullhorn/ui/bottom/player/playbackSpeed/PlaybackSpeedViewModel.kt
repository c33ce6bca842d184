/*
 * Holds the playback-speed sheet's state and passes speed changes to PlayerRepository. uiState
 * mirrors the repository's playbackSettingsLiveData: each settings emission copies its
 * playbackSpeed into the current state. setPlaybackSpeed only writes to the repository, so the
 * state changes when the repository emits new settings.
 */
package com.veldevex.bullhorn.ui.bottom.player.playbackSpeed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.ui.utils.delegate

class PlaybackSpeedViewModel(
    private val playerRepository: PlayerRepository,
) : ViewModel() {

    private val _uiStateLiveData = MediatorLiveData<PlaybackSpeedViewState>()
    private var _uiState: PlaybackSpeedViewState by _uiStateLiveData.delegate()
    val uiState: LiveData<PlaybackSpeedViewState> = _uiStateLiveData

    init {
        // A default state is set before the source is added, so the first copy has a base to start
        // from.
        _uiState = PlaybackSpeedViewState()
        // MediatorLiveData pulls from this source only while uiState has active observers.
        _uiStateLiveData.addSource(playerRepository.playbackSettingsLiveData) { settings ->
            _uiState = _uiState.copy(playbackSpeed = settings.playbackSpeed)
        }
    }

    fun setPlaybackSpeed(playbackSpeed: Float) {
        playerRepository.setPlaybackSpeed(playbackSpeed)
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return PlaybackSpeedViewModel(
                playerRepository = ServiceLocator.playerRepository
            ) as T
        }
    }
}
