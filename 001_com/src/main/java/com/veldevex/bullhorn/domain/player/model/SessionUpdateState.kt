/*
 * Immutable snapshot of client, voice, mute and video states; defaults are idle and host-muted.
 */
package com.veldevex.bullhorn.domain.player.model

data class SessionUpdateState(
    val state: StreamClientState = StreamClientState.Idle,
    val voiceState: StreamVoiceState = StreamVoiceState.Idle,
    val muteState: StreamMuteState = StreamMuteState.MutedHost,
    val videoState: StreamVideoState = StreamVideoState.Idle
) {
    val isActive = state == StreamClientState.Active
    val isInactive = state == StreamClientState.Idle
    /**
     * Voice is active only while the client is also Active.
     */
    val isVoiceActive = isActive && voiceState == StreamVoiceState.Active
}
