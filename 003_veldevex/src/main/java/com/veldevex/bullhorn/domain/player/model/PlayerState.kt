/*
 * Lifecycle states that the player can report.
 */
package com.veldevex.bullhorn.domain.player.model

enum class PlayerState {
    Idle,
    Initializing,
    Playing,
    Paused,
    Ended,
    Failed;
}
