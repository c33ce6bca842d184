/*
 * Immutable snapshot pairing one PlayerState with a PlayerStateFlags mask; defaults give Idle, no
 * flags, -1 times.
 */
package com.veldevex.bullhorn.media.compat.model

data class PlayerUpdateState(
        val state: PlayerState = PlayerState.Idle,
        val stateFlags: Int = PlayerStateFlags.None,
        val position: Int = -1,
        val duration: Int = -1,
        val isVideoAvailable: Boolean = false
)
