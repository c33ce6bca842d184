/*
 * Skip lengths in milliseconds (15, 30 and 45 seconds), plus PLAYER_LIVE_POS set to -1.
 */
package com.veldevex.bullhorn.media.model

object PlayerConstants {
    const val REWIND_LENGTH: Long = 15000L
    const val REWIND_LENGTH_30: Long = 30000L
    const val REWIND_LENGTH_45: Long = 45000L
    const val PLAYER_LIVE_POS: Int = -1
}
