/*
 * Default playback settings, plus skip lengths in milliseconds: 15, 30 and 45 seconds.
 */
package com.veldevex.bullhorn.media.model

object PlayerConstants {
    const val PLAYBACK_SPEED_DEFAULT = 1.0f
    const val SMART_LISTEN_DEFAULT = false
    const val AUTOPLAY_DEFAULT = true

    const val REWIND_LENGTH = 1000L * 15L
    const val REWIND_LENGTH_30 = 1000L * 30L
    const val REWIND_LENGTH_45 = 1000L * 45L

    const val PLAYER_LIVE_POS = -1
}
