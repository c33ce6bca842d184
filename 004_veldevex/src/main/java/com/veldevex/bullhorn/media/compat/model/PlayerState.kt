/*
 * Mutually exclusive player stages; unlike PlayerStateFlags, exactly one value applies at a time.
 */
package com.veldevex.bullhorn.media.compat.model

enum class PlayerState {
    Idle, Initializing, Playing, Paused, Destroyed
}
