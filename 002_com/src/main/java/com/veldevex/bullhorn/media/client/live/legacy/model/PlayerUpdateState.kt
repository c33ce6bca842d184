/*
 * Bundles a player's state, flag bits, position, duration and video availability; position and
 * duration default to -1.
 */
package com.veldevex.bullhorn.media.client.live.legacy.model

data class PlayerUpdateState(
    val state: PlayerState = PlayerState.Idle,
    val stateFlags: Int = PlayerStateFlags.None,
    val position: Int = -1,
    val duration: Int = -1,
    val isVideoAvailable: Boolean = false
)
