/*
 * Immutable description of one playable item; only title is non-null, other text fields may be
 * absent.
 */
package com.veldevex.bullhorn.media.compat.model

data class PlaybackData(val id: String?, val playbackUrl: String?,
                        val artist: String?, val title : String,
                        val coverUrl: String?, val isLive: Boolean,
                        val isDownloaded: Boolean)
