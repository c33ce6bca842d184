/*
 * Merges three player repository streams (the playing post, the player state and the playback
 * settings) into one PlayerWidgetUi stream, which the widget observes through uiState. User
 * actions go the other way: each handler passes straight to a repository call and returns nothing.
 * The companion's create builds an instance from ServiceLocator's repositories.
 */
package com.veldevex.bullhorn.ui.fragment.player.widget

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.ui.utils.Combined3LiveData

class PlayerWidgetViewModel(private val playerRepository: PlayerRepository,
                            private val postRepository: PostRepository) : ViewModel() {


    private val playerStateLiveData = playerRepository.getPlayerStateLiveData()
    private val playbackSettingsLiveData = playerRepository.getPlaybackSettingsLiveData()
    private val postLiveData = playerRepository.getPlayingPostLiveData()

    /**
     * The combiner ignores its first argument and starts each time from a fresh default
     * PlayerWidgetUi, so its output depends only on the latest post, player and settings values.
     */
    private val _uiLiveData = Combined3LiveData(
            PlayerWidgetUi(),
            postLiveData,
            playerStateLiveData,
            playbackSettingsLiveData
    ) { _, post, player, playbackSettings ->
        var result = PlayerWidgetUi()
        // A null source leaves its fields at their defaults. For example, with no playing post the
        // title is null and mediaType stays Recording.
        post?.let {
            result = result.copy(
                    postId = it.id,
                    title = it.title,
                    pictureUrl = it.user.profilePicture,
                    mediaType = it.mediaType,
                    isReminded = it.isReminded
            )
        }

        player?.let {
            result = result.copy(
                    state = it.state,
                    stateFlags = it.stateFlags
            )
        }

        playbackSettings?.let {
            // Integer division truncates: a forwardLength of 30000 gives 30, and 1500 gives 1.
            result = result.copy(
                    forwardValue = playbackSettings.forwardLength / 1000,
                    backwardValue = playbackSettings.backwardLength / 1000
            )
        }
        result
    }


    val uiState: LiveData<PlayerWidgetUi>
        get() = _uiLiveData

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
        // Closing the widget stops playback by calling stop with a null argument.
        playerRepository.stop(null)
    }

    fun handleRemind(postId: String) {
        postRepository.togglePostRemind(postId)
    }

    companion object {
        fun create(): PlayerWidgetViewModel {
            return PlayerWidgetViewModel(
                    ServiceLocator.playerRepository,
                    ServiceLocator.postRepository
            )
        }
    }
}
