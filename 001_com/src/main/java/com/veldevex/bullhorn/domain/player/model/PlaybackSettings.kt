/*
 * Playback preferences with defaults: normal speed, equal skip lengths of 15000 each way, and
 * smart listen off.
 */
package com.veldevex.bullhorn.domain.player.model

data class PlaybackSettings(
    val playbackSpeed: Float = 1f,
    val forwardLength: Int = 15000,
    val backwardLength: Int = 15000,
    val isSmartListenEnabled: Boolean = false,
    val videoQuality: VideoQuality = VideoQuality.Default,
)
