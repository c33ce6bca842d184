/*
 * Immutable snapshot of what the player widget shows. Every field has a default, so
 * PlayerWidgetUi() means no playing object, no title or picture and a null player state, which
 * makes PlayerWidgetView.update skip the playback controls.
 */
package com.veldevex.bullhorn.ui.fragment.player.widget

import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.domain.post.model.PostMediaType
import com.veldevex.bullhorn.domain.status.model.AccessibilityStatus

data class PlayerWidgetUi(
    val playingObjectId: PlayingObjectId = PlayingObjectId.None,
    val title: String? = null,
    val pictureUrl: String? = null,
    val state: PlayerState? = null,
    val stateFlags: Int = 0,
    val forwardValue: Int = 0,
    val backwardValue: Int = 0,
    val mediaType: PostMediaType = PostMediaType.Recording,
    val isReminded: Boolean = false,
    val accessibilityStatus: AccessibilityStatus = AccessibilityStatus()
)
