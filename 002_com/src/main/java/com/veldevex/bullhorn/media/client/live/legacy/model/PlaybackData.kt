/*
 * Describes one playable item: its identifiers, display text, artwork and live or downloaded
 * status.
 */
package com.veldevex.bullhorn.media.client.live.legacy.model

data class PlaybackData(
    val id: String?,
    val playbackUrl: String?,
    val artist: String?,
    val title: String,
    val coverUrl: String?,
    val isLive: Boolean,
    val isDownloaded: Boolean
)
