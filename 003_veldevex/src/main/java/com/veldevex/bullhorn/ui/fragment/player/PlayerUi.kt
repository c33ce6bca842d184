/*
 * Holds the player screen's display state as one immutable snapshot, defaulting to a recording
 * with no live status on the details tab. The only computed member, videoSource, picks which video
 * to render from the player state, media type and live status.
 */
package com.veldevex.bullhorn.ui.fragment.player

import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PlayerVideoSource
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.domain.post.model.PostLiveStatus
import com.veldevex.bullhorn.domain.post.model.PostMediaType

data class PlayerUi(
    val title: String? = null,
    val subtitle: String? = null,
    val pictureUrl: String? = null,
    val player: PlayerUpdateState = PlayerUpdateState(),
    val forwardValue: Int = 0,
    val backwardValue: Int = 0,
    val playbackSpeed: Float = 1.0f,
    val sleepTimerActive: Boolean = false,
    val mediaType: PostMediaType = PostMediaType.Recording,
    val liveStatus: PostLiveStatus = PostLiveStatus.None,
    val shareLink: String? = null,
    val isOverlayVisible: Boolean = false,
    val tab: PlayerTabs = PlayerTabs.Details,
    val chatOrQuestionsEnabled: Boolean = false,
    val hasUnreadMessages: Boolean = false,
    val hasUnreadQuestions: Boolean = false,
    val isRadio: Boolean = false
) {

    /**
     * Computed on each read rather than stored, and the first matching branch wins.
     */
    val videoSource: PlayerVideoSource
        get() = when {
            // Checked first, so a player that is not loaded yields None whatever the media type.
            !player.state.isLoaded() -> PlayerVideoSource.None
            // A stream shows video only while its live status is active, so a stream whose live
            // status is not active yields None even with video available.
            mediaType.isStream && liveStatus.isActive
                    && player.isVideoAvailable -> PlayerVideoSource.Stream
            !mediaType.isStream && player.isVideoAvailable -> PlayerVideoSource.Media
            else -> PlayerVideoSource.None
        }

    companion object {
        const val TIME_FORMAT = "h:M:S"
    }
}
