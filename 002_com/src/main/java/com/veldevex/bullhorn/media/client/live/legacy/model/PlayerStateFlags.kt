/*
 * Defines distinct single-bit values so several conditions can be combined in one Int.
 */
package com.veldevex.bullhorn.media.client.live.legacy.model

/**
 * Bit flags combined into [PlayerUpdateState.stateFlags].
 */
internal object PlayerStateFlags
{
    const val None = 0

    // Bit 0 is skipped, so the values run 2, 4, 8, 16, 32 and 64.
    const val Buffering = 1 shl 1
    const val Seekable = 1 shl 2
    const val Seeking = 1 shl 3

    const val Complete = 1 shl 4
    const val Interrupted = 1 shl 5
    const val Error = 1 shl 6
}
