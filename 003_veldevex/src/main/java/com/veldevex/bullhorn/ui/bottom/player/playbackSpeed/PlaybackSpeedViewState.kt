/*
 * Holds the playback speed value for the speed view, defaulting to 1.
 */
package com.veldevex.bullhorn.ui.bottom.player.playbackSpeed

data class PlaybackSpeedViewState (
    val playbackSpeed: Float = 1f,
)
