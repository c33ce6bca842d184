/*
 * Lifecycle stage of a player client, held inside its update state.
 */
package com.veldevex.bullhorn.data.repository.player.client

enum class PlayerClientState {
    Idle,
    Initializing,
    Playing,
    Paused,
    Destroyed
}
