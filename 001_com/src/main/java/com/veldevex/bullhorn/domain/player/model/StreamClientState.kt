package com.veldevex.bullhorn.domain.player.model

/**
 * Represents user status for Stage list.
 *
 */
enum class StreamClientState {
    // Non-Stage users
    Idle,
    // Joining, Leaving states that allow to block interactions with the stage.
    // (optional state)
    Starting,
    /**
     * Only this value makes isActive true in SessionUpdateState.
     */
    Active
}
