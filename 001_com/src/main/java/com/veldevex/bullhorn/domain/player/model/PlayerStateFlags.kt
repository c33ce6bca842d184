/*
 * Bit masks combined into PlayerUpdateState.stateFlags, so Buffering plus Seeking gives 0x6.
 */
package com.veldevex.bullhorn.domain.player.model

object PlayerStateFlags {
    const val None = 0x0
    const val Buffering = 0x2
    const val Seeking = 0x4
    const val Interrupted = 0x8
    const val Preloading = 0x10
    const val NativePlayer = 0x20

    const val WaitingRoom = 0x40
    const val Session = 0x80
}
