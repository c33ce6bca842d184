/*
 * Immutable player settings with defaults of normal speed, 15-second skips in both directions,
 * autoplay on and smart listen off.
 */
package com.veldevex.bullhorn.player.model

data class PlaybackSettings(
    val playbackSpeed: Float = 1f,
    val forwardLength: Long = PlayerConstants.REWIND_LENGTH,
    val backwardLength: Long = PlayerConstants.REWIND_LENGTH,
    val isSmartListenEnabled: Boolean = false,
    val isAutoplayEnabled: Boolean = true,
    val videoQuality: PlayerVideoQuality = PlayerVideoQuality.Default,
) {
    /**
     * Skip lengths are milliseconds, narrowed from Long to Int.
     */
    val forwardLengthInt: Int get() = forwardLength.toInt()
    val backwardLengthInt: Int get() = backwardLength.toInt()
    /**
     * Whole seconds by integer division, so the default 15000 gives 15 and 1500 would give 1.
     */
    val forwardLengthSec: Int get() = forwardLengthInt / 1000
    val backwardLengthSec: Int get() = backwardLengthInt / 1000
}
