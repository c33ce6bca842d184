/*
 * Coarse player lifecycle states; PlayerUpdateState defaults to Idle.
 */
package com.veldevex.bullhorn.player.model

enum class PlayerState {
    Idle,
    Initializing,
    Playing,
    Paused,
    Destroyed,
}
