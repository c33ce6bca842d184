/*
 * Holds one immutable snapshot for PlayerWidgetView to draw: what is playing, its title and
 * picture, playback state and flags, seek lengths, media type, remind status and accessibility
 * status.
 */
package com.veldevex.bullhorn.ui.player.widget

import com.veldevex.bullhorn.domain.common.ProfilePicture
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.domain.post.model.PostMediaType
import com.veldevex.bullhorn.domain.status.model.AccessibilityStatus

/**
 * Every field has a default that describes nothing playing, so PlayerWidgetUi() is the blank
 * starting state.
 */
data class PlayerWidgetUi(
    val playingObjectId: PlayingObjectId = PlayingObjectId.None,
    val title: String? = null,
    val picture: ProfilePicture? = null,
    val state: PlayerState? = null,
    val stateFlags: Int = 0,
    val forwardValue: Int = 0,
    val backwardValue: Int = 0,
    val mediaType: PostMediaType = PostMediaType.Recording,
    val isReminded: Boolean = false,
    val accessibilityStatus: AccessibilityStatus = AccessibilityStatus()
)
