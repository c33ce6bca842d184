/*
 * Holds a video link URL, optionally with a start time.
 */
package com.veldevex.bullhorn.ui.model

data class YoutubeLink(val url: String?) : Link() {
    companion object {
        fun withPosition(url: String, position: Int): YoutubeLink {
            // Milliseconds are truncated to whole seconds, so 65400 adds &t=65 and anything under
            // 1000 leaves the URL unchanged.
            val positionSec = position / 1000
            val urlWithPos = if (positionSec > 0) "$url&t=$positionSec" else url
            return YoutubeLink(urlWithPos)
        }
    }
}
