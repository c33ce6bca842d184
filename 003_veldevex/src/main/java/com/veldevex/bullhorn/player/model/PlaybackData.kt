/*
 * Immutable record of one playable item; the title and both flags are never null, while the other
 * fields may be.
 */
package com.veldevex.bullhorn.player.model

data class PlaybackData(
    val id: String?,
    val playbackUrl: String?,
    val artist: String?,
    val title: String,
    val coverUrl: String?,
    val isLive: Boolean,
    val isDownloaded: Boolean,
)
