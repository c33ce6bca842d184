/*
 * Immutable player status snapshot; position and duration default to the -1 live sentinel.
 */
package com.veldevex.bullhorn.player.model

data class PlayerUpdateState(
    val state: PlayerState = PlayerState.Idle,
    val stateFlags: Int = PlayerStateFlags.None,
    val position: Int = PlayerConstants.PLAYER_LIVE_POS,
    val duration: Int = PlayerConstants.PLAYER_LIVE_POS,
    val isVideoAvailable: Boolean = false,
)
