/*
 * Bit values combined into one Int, for example Buffering or Seeking gives 2 | 4 = 6.
 */
package com.veldevex.bullhorn.data.repository.player.client

object PlayerClientStateFlags {
    const val None = 0x0
    const val Buffering = 0x1 shl 1
    const val Seeking = 0x1 shl 2
    const val Complete = 0x1 shl 3
    const val Interrupted = 0x1 shl 4
    const val Error = 0x1 shl 5
}
