/*
 * Holds playback preferences with defaults of normal speed, 15-second skips and autoplay on. The
 * getters turn the Long skip lengths in milliseconds into Int milliseconds and whole seconds.
 */
package com.veldevex.bullhorn.media.model

data class PlaybackSettings(
    val playbackSpeed: Float = 1f,
    val forwardLength: Long = 15000L,
    val backwardLength: Long = 15000L,
    val isSmartListenEnabled: Boolean = false,
    val isAutoplayEnabled: Boolean = true,
    val videoQuality: PlayerVideoQuality = PlayerVideoQuality.Default,
) {
    val forwardLengthInt: Int
        get() = forwardLength.toInt()

    val backwardLengthInt: Int
        get() = backwardLength.toInt()

    /**
     * Integer division truncates, so 15000 gives 15 and 1500 would give 1.
     */
    val forwardLengthSec: Int
        get() = forwardLengthInt / 1000

    val backwardLengthSec: Int
        get() = backwardLengthInt / 1000
}
