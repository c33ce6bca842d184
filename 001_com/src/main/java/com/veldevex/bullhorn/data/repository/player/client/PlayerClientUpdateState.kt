/*
 * Immutable snapshot of a client's stage, flag bits, position, duration and video availability,
 * compared as a whole.
 */
package com.veldevex.bullhorn.data.repository.player.client

data class PlayerClientUpdateState(
    val state: PlayerClientState = PlayerClientState.Idle,
    val stateFlags: Int = PlayerClientStateFlags.None,
    val position: Int = -1,
    val duration: Int = -1,
    val isVideoAvailable: Boolean = false) {
}
