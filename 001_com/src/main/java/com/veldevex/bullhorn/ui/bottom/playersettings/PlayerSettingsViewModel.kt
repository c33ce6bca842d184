/*
 * Backs the player settings sheet by merging four repository LiveData streams into one
 * PlayerSettingsViewState and sending user choices back to PlayerRepository. Each source callback
 * copies the current state and replaces only the fields its stream owns, so updates from different
 * streams never overwrite each other. Settings changes are not applied locally: the UI sees them
 * once playbackSettingsLiveData emits back through the mediator. As with any MediatorLiveData, the
 * sources are only observed while uiState has an active observer.
 */
package com.veldevex.bullhorn.ui.bottom.playersettings

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.ui.utils.delegate

class PlayerSettingsViewModel(private val playerRepository: PlayerRepository) : ViewModel() {
    private val _uiStateLiveData = MediatorLiveData<PlayerSettingsViewState>()
    private var _uiState by _uiStateLiveData.delegate()
    val uiState: LiveData<PlayerSettingsViewState> = _uiStateLiveData

    init {
        // Seeded before any addSource so every callback's copy() starts from a full default state.
        _uiState = PlayerSettingsViewState()

        _uiStateLiveData.addSource(playerRepository.playbackSettingsLiveData) { playbackSettings ->
            _uiState = _uiState.copy(
                playbackSpeed = playbackSettings.playbackSpeed,
                isSmartListenEnabled = playbackSettings.isSmartListenEnabled
            )
        }

        _uiStateLiveData.addSource(playerRepository.sleepTimerLiveData) { sleepTimer ->
            _uiState = _uiState.copy(
                sleepTimerValue = sleepTimer.value,
                sleepTimerRemaining = sleepTimer.remaining
            )
        }

        // Any player state other than Playing turns sleepTimerAllowed back to false.
        _uiStateLiveData.addSource(playerRepository.playerStateLiveData) { playerUpdateState ->
            _uiState = _uiState.copy(
                sleepTimerAllowed = playerUpdateState.state == PlayerState.Playing
            )
        }

        // A null post leaves the previous post's fields, including shareLink, in place.
        _uiStateLiveData.addSource(playerRepository.playingPostLiveData) { post ->
            if (post != null) {
                _uiState = _uiState.copy(
                    mediaType = post.mediaType,
                    postDescription = post.description,
                    postPictureUrl = post.user?.profilePictureTiny,
                    shareLink = post.shareLink,
                )
            }
        }
    }

    fun setPlaybackSpeed(playbackSpeed: Float) {
        // The !! throws if the repository has not yet set a settings value.
        val value = playerRepository.playbackSettingsLiveData.value!!
        playerRepository.updateSettings(
            value.copy(
                playbackSpeed = playbackSpeed
            )
        )
    }

    fun setSleepTimer(timeoutMs: Long) {
        playerRepository.setSleepTimerValue(timeoutMs)
    }

    fun setAutoplay(isEnabled: Boolean) {

    }

    fun toggleSmartListen() {
        val value = playerRepository.playbackSettingsLiveData.value!!
        playerRepository.updateSettings(
            value.copy(
                isSmartListenEnabled = !_uiState.isSmartListenEnabled
            )
        )
    }

    fun handleShare(activity: Activity) {
        val shareLink = _uiState.shareLink
        // With no post received yet, shareLink is null and the share request is dropped.
        if (shareLink != null) {
            ShareUtils.shareText(activity, shareLink)
        }
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            // Every call builds the same type from the ServiceLocator's repository, whatever
            // modelClass asks for.
            return PlayerSettingsViewModel(
                playerRepository = ServiceLocator.playerRepository
            ) as T
        }
    }
}
