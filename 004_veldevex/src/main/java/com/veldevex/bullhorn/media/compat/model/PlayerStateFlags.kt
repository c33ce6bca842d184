package com.veldevex.bullhorn.media.compat.model

/**
 * Bit flags combined with or into one Int; bit 0 is unused, so Buffering is 2 and Error is 64.
 */
object PlayerStateFlags {
    const val None = 0
    const val Buffering = 1 shl 1
    const val Seekable = 1 shl 2
    const val Seeking = 1 shl 3
    const val Complete = 1 shl 4
    const val Interrupted = 1 shl 5
    const val Error = 1 shl 6
}
