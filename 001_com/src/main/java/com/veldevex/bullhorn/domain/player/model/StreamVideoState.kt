package com.veldevex.bullhorn.domain.player.model

/**
 * Represents user status for Stage video channel.
 *
 */
enum class StreamVideoState {
    /**
     * Default video state in SessionUpdateState.
     */
    Idle,
    Active
}
