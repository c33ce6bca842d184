/*
 * Holds the playback speed for the UI, defaulting to 1.
 */
package com.veldevex.bullhorn.ui.bottom.player.playbackSpeed

data class PlaybackSpeedViewState(
    val playbackSpeed: Float = 1F,
)
