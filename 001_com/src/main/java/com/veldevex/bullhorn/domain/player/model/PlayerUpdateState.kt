/*
 * Snapshot of player status for one post, with derived remaining time and video presence.
 */
package com.veldevex.bullhorn.domain.player.model

data class PlayerUpdateState(
    val postId: String? = null,
    val state: PlayerState = PlayerState.Idle,
    val stateFlags: Int = PlayerStateFlags.None,
    val position: Int = -1,
    val duration: Int = -1,
    val timestamp: Long = 0L,

    val smartSpeed: Double = 0.0,

    val isVideoAvailable: Boolean = false,
    val streamMode: StreamMode = StreamMode.None,
) {
    /**
     * Set once at construction, so duration 300 and position 120 give 180, and the defaults give
     * 0.
     */
    val remained: Int = duration - position
    val hasVideo: Boolean = state.isActive && isVideoAvailable
}
