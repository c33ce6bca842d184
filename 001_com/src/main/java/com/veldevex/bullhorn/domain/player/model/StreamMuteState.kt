/*
 * Three mute states; MutedHost is the default in SessionUpdateState.
 */
package com.veldevex.bullhorn.domain.player.model

enum class StreamMuteState {
    MutedHost,
    MutedSelf,
    Unmuted
}
