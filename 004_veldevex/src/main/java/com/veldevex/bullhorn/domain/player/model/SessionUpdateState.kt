/*
 * Holds one stream session's client, voice, mute and video states, and computes its flags once,
 * from the client and voice states, when built.
 */
package com.veldevex.bullhorn.domain.player.model

data class SessionUpdateState(
    val state: StreamClientState = StreamClientState.Idle,
    val voiceState: StreamVoiceState = StreamVoiceState.Idle,
    val muteState: StreamMuteState = StreamMuteState.MutedHost,
    val videoState: StreamVideoState = StreamVideoState.Idle,
) {
    val isActive = state == StreamClientState.Active
    val isInactive = state == StreamClientState.Idle
    /**
     * Voice counts as active only while the client state is also Active.
     */
    val isVoiceActive = isActive && voiceState == StreamVoiceState.Active
}
