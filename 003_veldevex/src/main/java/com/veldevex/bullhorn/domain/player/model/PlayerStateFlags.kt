/*
 * Bit flags that are combined into one Int with or and tested with and; None is zero, and bit 0 is
 * unused.
 */
package com.veldevex.bullhorn.domain.player.model

object PlayerStateFlags {
    const val None = 0
    const val Buffering = 1 shl 1
    const val Seekable = 1 shl 2
    const val Seeking = 1 shl 3
    const val Interrupted = 1 shl 4
    const val Preloading = 1 shl 5
    const val NativePlayer = 1 shl 6
    const val WaitingRoom = 1 shl 7
    const val Session = 1 shl 8
}
