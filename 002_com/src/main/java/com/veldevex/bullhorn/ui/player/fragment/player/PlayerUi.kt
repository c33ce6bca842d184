/*
 * Holds the state the player screen renders: metadata, playback controls, live status, the
 * selected tab and unread flags, with every field defaulted so that an empty instance is valid.
 * The derived videoSource decides whether the video surface shows a live stream, recorded media or
 * nothing, reading only the player state, media type, live status and video availability.
 */
package com.veldevex.bullhorn.ui.player.fragment.player

import com.veldevex.bullhorn.domain.common.ProfilePicture
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PlayerVideoSource
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.domain.post.model.PostLiveStatus
import com.veldevex.bullhorn.domain.post.model.PostMediaType
import com.veldevex.bullhorn.ui.player.PlayerTabs

data class PlayerUi(
    val title: String? = null,
    val subtitle: String? = null,
    val picture: ProfilePicture? = null,
    val player: PlayerUpdateState = PlayerUpdateState(),
    val forwardValue: Int = 0,
    val backwardValue: Int = 0,
    val playbackSpeed: Float = 1f,
    val sleepTimerActive: Boolean = false,
    val mediaType: PostMediaType = PostMediaType.Recording,
    val liveStatus: PostLiveStatus = PostLiveStatus.None,
    val shareLink: String? = null,
    val isOverlayVisible: Boolean = false,
    val tab: PlayerTabs = PlayerTabs.Details,
    val chatOrQuestionsEnabled: Boolean = false,
    val hasUnreadMessages: Boolean = false,
    val hasUnreadQuestions: Boolean = false,
    val isRadio: Boolean = false,
    val youtubeLink: String? = null
) {
    /**
     * The value is computed on every access rather than stored, so it stays consistent with
     * instances made by copy(). Branches are checked in order: a loaded stream with video whose
     * live status is inactive falls through to None, while a loaded non-stream with video gives
     * Media.
     */
    val videoSource: PlayerVideoSource
        get() {
            return when {
                // Nothing is shown until the player has loaded, whatever the media type.
                !player.state.isLoaded -> {
                    PlayerVideoSource.None
                }
                // A stream needs all three conditions here, and because the next branch excludes
                // streams, an inactive stream can never yield Media.
                mediaType.isStream() && liveStatus.isActive() && player.isVideoAvailable -> {
                    PlayerVideoSource.Stream
                }
                !mediaType.isStream() && player.isVideoAvailable -> {
                    PlayerVideoSource.Media
                }
                else -> {
                    PlayerVideoSource.None
                }
            }
        }

    companion object {
        const val TIME_FORMAT = "h:M:S"
    }
}
