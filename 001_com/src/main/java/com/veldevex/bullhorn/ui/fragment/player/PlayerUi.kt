/*
 * Holds the player screen's display state as an immutable data class whose defaults describe an
 * empty screen. It also works out which kind of video to show from the player's load state, the
 * media type and the live status.
 */
package com.veldevex.bullhorn.ui.fragment.player

import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PlayerVideoSource
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.domain.post.model.PostLiveStatus
import com.veldevex.bullhorn.domain.post.model.PostMediaType

internal data class PlayerUi(
    val title: String? = null,
    val subtitle: String? = null,
    val pictureUrl: String? = null,
    val player: PlayerUpdateState = PlayerUpdateState(),
    val forwardValue: Int = 0,
    val backwardValue: Int = 0,
    val mediaType: PostMediaType = PostMediaType.Recording,
    val liveStatus: PostLiveStatus = PostLiveStatus.None,
    val shareLink: String? = null,
    val isOverlayVisible: Boolean = false,
    val tab: PlayerTabs = PlayerTabs.Details,
    val hasUnreadMessages: Boolean = false,
    val hasUnreadQuestions: Boolean = false,
) {
    companion object {
        internal const val TIME_FORMAT = "h:M:S"
    }

    val videoSource: PlayerVideoSource
        get() {
            // An unloaded player gives None. A live post needs an active live status and available
            // video to get Stream, and a non-live post needs only available video to get Media.
            // For example, a live post whose status is not active gives None even when video is
            // available.
            return if (!player.state.isLoaded()) PlayerVideoSource.None
                else if (mediaType.isLive() && liveStatus.isActive() && player.isVideoAvailable()) PlayerVideoSource.Stream
                else if (!mediaType.isLive() && player.isVideoAvailable()) PlayerVideoSource.Media
                else PlayerVideoSource.None
            }
}
