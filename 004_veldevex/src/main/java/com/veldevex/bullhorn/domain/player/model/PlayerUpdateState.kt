/*
 * Defaults describe an idle player with no loaded object or stream mode, and unknown position and
 * duration.
 */
package com.veldevex.bullhorn.domain.player.model

import com.veldevex.bullhorn.media.model.PlayerStreamMode

/**
 * Immutable playback snapshot.
 */
data class PlayerUpdateState(
    val objectId: PlayingObjectId = PlayingObjectId.None,
    val state: PlayerState = PlayerState.Idle,
    val stateFlags: Int = 0,
    val position: Int = -1,
    val duration: Int = -1,
    val isVideoAvailable: Boolean = false,
    val streamMode: PlayerStreamMode = PlayerStreamMode.None
) {
    /**
     * Computed once at construction, e.g. 300 - 120 = 180; both defaults of -1 give 0.
     */
    val remained: Int = duration - position
    /**
     * False whenever the state is inactive, even if video is available.
     */
    val hasVideo: Boolean = state.isActive && isVideoAvailable
}
