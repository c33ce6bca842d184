/*
 * Distinct power-of-two bits combined into PlayerUpdateState.stateFlags, e.g. Buffering or
 * Seekable gives 6.
 */
package com.veldevex.bullhorn.player.model

object PlayerStateFlags {
    const val None = 0
    const val Buffering = 2
    const val Seekable = 4
    const val Seeking = 8
    const val Complete = 16
    const val Interrupted = 32
    const val Error = 64
}
