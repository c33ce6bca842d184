/*
 * Merges the player, library and status repositories into one PlayerWidgetUi stream for the
 * widget, and passes its button actions back to them. Whenever the playing object, player state,
 * playback settings or accessibility status changes, the combined LiveData rebuilds the UI state
 * in buildUiState. The button handlers call the player repository directly. Only the remind toggle
 * runs in a coroutine.
 */
package com.veldevex.bullhorn.ui.player.widget

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PlayingObject
import com.veldevex.bullhorn.domain.status.StatusRepository
import com.veldevex.bullhorn.domain.status.model.AccessibilityStatus
import com.veldevex.bullhorn.media.model.PlaybackSettings
import com.veldevex.bullhorn.ui.utils.Combined4LiveData

import kotlinx.coroutines.launch

class PlayerWidgetViewModel(
    private val playerRepository: PlayerRepository,
    private val libraryRepository: LibraryRepository,
    private val statusRepository: StatusRepository
) : ViewModel() {
    companion object {
        /**
         * Builds an instance from the shared ServiceLocator repositories, for callers that have
         * none to pass in.
         */
        fun create(): PlayerWidgetViewModel {
            return PlayerWidgetViewModel(
                ServiceLocator.playerRepository,
                ServiceLocator.libraryRepository,
                ServiceLocator.statusRepository
            )
        }
    }

    private val playerStateLiveData = playerRepository.playerStateLiveData
    private val playbackSettingsLiveData = playerRepository.playbackSettingsLiveData
    private val playingObjectLiveData = playerRepository.playingObjectLiveData
    private val accessibilityStatusLiveData = statusRepository.accessibilityStatusLiveData

    /**
     * The lambda receives a PlayerWidgetUi first, seeded with the blank PlayerWidgetUi(). The
     * latest values of the four sources follow, and any of them may be null.
     */
    private val _uiLiveData = Combined4LiveData(
        PlayerWidgetUi(),
        playingObjectLiveData,
        playerStateLiveData,
        playbackSettingsLiveData,
        accessibilityStatusLiveData
    ) { state, playingObject, player, playbackSettings, accessibilityStatus ->
        buildUiState(
            state,
            playingObject,
            player,
            playbackSettings,
            accessibilityStatus
        )
    }
    val uiState: LiveData<PlayerWidgetUi> = _uiLiveData

    fun handlePlay() {
        playerRepository.playPause()
    }

    fun handleSeekForward() {
        playerRepository.seekForward(true)
    }

    fun handleSeekBackward() {
        playerRepository.seekBackward(true)
    }

    fun handleRetry() {
        playerRepository.retry()
    }

    fun handleClose() {
        playerRepository.stop()
    }

    fun handleRemind(postId: String) {
        // Runs in viewModelScope, so the toggle is cancelled if the view model is cleared.
        viewModelScope.launch {
            libraryRepository.togglePostRemind(postId)
        }
    }

    private fun buildUiState(
        state: PlayerWidgetUi?,
        playingObject: PlayingObject?,
        player: PlayerUpdateState?,
        playbackSettings: PlaybackSettings?,
        accessibilityStatus: AccessibilityStatus?,
    ): PlayerWidgetUi {
        // Each rebuild starts from defaults and does not read the state passed in, so a null
        // source resets its fields. For example, null playbackSettings gives forwardValue 0 and
        // backwardValue 0.
        var newState = PlayerWidgetUi()

        playingObject?.let {
            // The title and picture come from the playing object, and so do the media type and
            // remind flag for posts. Any other kind leaves these at their defaults.
            when (playingObject) {
                is PlayingObject.Post -> {
                    playingObject.post.let { post ->
                        newState = newState.copy(
                            title = post.title,
                            picture = post.picture,
                            mediaType = post.mediaType,
                            isReminded = post.base.isReminded
                        )
                    }
                }
                is PlayingObject.Radio -> {
                    playingObject.radio.let { radio ->
                        newState = newState.copy(
                            title = radio.playerTitle,
                            picture = radio.picture
                        )
                    }
                }
                else -> {}
            }
        }

        // playingObjectId comes from the player state, not from the playing object, and the view
        // chooses its controls by it. With a Radio object but a null player, the id stays None and
        // the view leaves the controls unchanged.
        player?.let {
            newState = newState.copy(
                playingObjectId = player.objectId,
                state = player.state,
                stateFlags = player.stateFlags
            )
        }

        playbackSettings?.let {
            // Copies forwardLengthSec and backwardLengthSec as they are, without scaling.
            newState = newState.copy(
                forwardValue = playbackSettings.forwardLengthSec,
                backwardValue = playbackSettings.backwardLengthSec
            )
        }

        accessibilityStatus?.let {
            newState = newState.copy(accessibilityStatus = accessibilityStatus)
        }

        return newState
    }
}
