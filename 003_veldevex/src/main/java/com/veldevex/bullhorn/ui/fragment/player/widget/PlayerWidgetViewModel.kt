/*
 * Builds the player widget's display state from four repository LiveData streams and forwards the
 * widget's button presses to the repositories. Each time any source emits, the combining lambda
 * builds a new PlayerWidgetUi from defaults, fills it from whichever sources have a value, and may
 * post a one-off error event. The playback and close actions go straight to the player repository.
 * Toggling a post reminder goes through the library repository inside a coroutine.
 */
package com.veldevex.bullhorn.ui.fragment.player.widget

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.PlayingObject
import com.veldevex.bullhorn.domain.player.model.isFailed
import com.veldevex.bullhorn.domain.status.StatusRepository
import com.veldevex.bullhorn.ui.fragment.base.BaseViewModel
import com.veldevex.bullhorn.ui.utils.Combined4LiveData
import kotlinx.coroutines.launch

class PlayerWidgetViewModel(private val playerRepository: PlayerRepository,
                            private val libraryRepository: LibraryRepository,
                            private val statusRepository: StatusRepository): BaseViewModel<PlayerWidgetUiEvent>() {

    private val playerStateLiveData = playerRepository.playerStateLiveData
    private val playbackSettingsLiveData = playerRepository.playbackSettingsLiveData
    private val playingObjectLiveData = playerRepository.playingObjectLiveData
    private val accessibilityStatusLiveData = statusRepository.accessibilityStatusLiveData

    /**
     * The combiner starts from a fresh PlayerWidgetUi on every emission rather than copying old,
     * so a source that is null or an object that matches neither branch leaves its fields at the
     * defaults.
     */
    private val _uiLiveData = Combined4LiveData(PlayerWidgetUi(), playingObjectLiveData, playerStateLiveData, playbackSettingsLiveData, accessibilityStatusLiveData) {
        old, object_, player, playbackSettings, accessibilityStatus ->
        var result = PlayerWidgetUi()
        // With no else branch, a null object_ matches nothing, so title, picture, media type and
        // the reminder flag keep their default values.
        when(object_) {
            is PlayingObject.Post -> object_.post.run {
                result = result.copy(
                    title = title,
                    picture = picture,
                    mediaType = mediaType,
                    isReminded = base.isReminded
                )
            }
            is PlayingObject.Radio -> object_.radio.run {
                result = result.copy(
                    title = playerTitle,
                    picture = playerPicture,
                )
            }
        }

        // Object id, state and flags are set only when player state is present, so objectId can
        // stay at its default even when an object is shown.
        if (player != null) {
            result = result.copy(
                objectId = player.objectId,
                state = player.state,
                stateFlags = player.stateFlags,
            )

            // only report failures that follow a previously known state
            if (old.state != null && old.state != player.state && isFailed(player.state)) {
                // Traced through: if old.state is null, no event is posted. If old.state differs
                // from a new failed state, the event is posted once. If a failed state is
                // repeated, old.state equals player.state and nothing is posted again.
                post(PlayerWidgetUiEvent.ShowError)
            }
        }

        if (playbackSettings != null) {
            result = result.copy(
                forwardLengthSec = playbackSettings.forwardLengthSec,
                backwardLengthSec = playbackSettings.backwardLengthSec,
            )
        }

        if (accessibilityStatus != null) {
            result = result.copy(accessibilityStatus = accessibilityStatus)
        }

        result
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
        playerRepository.stop(null)
    }

    fun handleRemind(postId: String) {
        // The toggle runs in viewModelScope, so it is cancelled if the ViewModel is cleared before
        // it completes.
        viewModelScope.launch {
            libraryRepository.togglePostRemind(postId)
        }
    }

    companion object {
        /**
         * Wires the view model to the shared repositories held by ServiceLocator.
         */
        fun create(): PlayerWidgetViewModel {
            return PlayerWidgetViewModel(
                playerRepository = ServiceLocator.playerRepository,
                libraryRepository = ServiceLocator.libraryRepository,
                statusRepository = ServiceLocator.statusRepository,
            )
        }
    }
}
