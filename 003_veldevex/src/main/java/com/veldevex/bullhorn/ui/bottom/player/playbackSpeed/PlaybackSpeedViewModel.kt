/*
 * Holds the playback-speed sheet's UI state, copied from the repository's playback settings.
 * setPlaybackSpeed writes only to the repository and never sets the state. A new speed reaches the
 * sheet only after the repository's settings LiveData emits it and the mediator copies it in.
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

class PlaybackSpeedViewModel(private val playerRepository: PlayerRepository) : ViewModel() {
    private val _uiStateLiveData = MediatorLiveData<PlaybackSpeedViewState>()
    private var _uiState by _uiStateLiveData.delegate()
    val uiState: LiveData<PlaybackSpeedViewState> = _uiStateLiveData

    init {
        // Starts with a default state so the sheet has something to render before the settings
        // source emits.
        _uiState = PlaybackSpeedViewState()

        // Only playbackSpeed is taken from each settings value; the mediator listens to the source
        // only while uiState has an active observer.
        _uiStateLiveData.addSource(playerRepository.playbackSettingsLiveData) {
            _uiState = _uiState.copy(playbackSpeed = it.playbackSpeed)
        }
    }

    fun setPlaybackSpeed(playbackSpeed: Float) {
        playerRepository.setPlaybackSpeed(playbackSpeed)
    }

    /**
     * Builds the view model with the repository taken from ServiceLocator.
     */
    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras) =
            PlaybackSpeedViewModel(
                playerRepository = ServiceLocator.playerRepository
            ) as T
    }
}
