/*
 * Immutable player snapshot; remained and hasVideo are computed at construction, so copy()
 * recomputes them.
 */
package com.veldevex.bullhorn.domain.player.model

import com.veldevex.bullhorn.player.model.PlayerStreamMode

data class PlayerUpdateState(
    val objectId: PlayingObjectId = PlayingObjectId.None,
    val state: PlayerState = PlayerState.Idle,
    val stateFlags: Int = 0,

    val position: Int = -1,
    val duration: Int = -1,
    val timestamp: Long = 0,
    val speed: Double = 1.0,

    val isVideoAvailable: Boolean = false,

    val streamMode: PlayerStreamMode = PlayerStreamMode.None,
) {
    /**
     * Defaults give -1 - -1 = 0; duration 300, position 120 gives 180.
     */
    val remained: Int = duration - position
    val hasVideo: Boolean = state.isActive && isVideoAvailable
}
