package com.veldevex.bullhorn.domain.player.model

/**
 * Represents user status for Stage voice channel.
 *
 */
enum class StreamVoiceState {
    /**
     * isVoiceActive also requires the client state to be Active, not just Active here.
     */
    Idle,
    Active
}
