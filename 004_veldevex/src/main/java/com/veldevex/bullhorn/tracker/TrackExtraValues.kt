/*
 * Shared string values for event fields: request kinds, an anonymous marker, post types and player
 * sources.
 */
package com.veldevex.bullhorn.tracker

object TrackExtraValues {
    const val REQUEST = "Request"
    const val VERIFICATION = "Verification"
    const val ANONYMOUS = "anonymous"

    const val POST_TYPE_LIVE_STREAM = "live-stream"
    const val POST_TYPE_LIVE = "live"
    const val POST_TYPE_PRE_RECORDED = "pre-recorded"
    const val POST_TYPE_RADIO = "radio"

    /**
     * PLAYER_SOURCE_CARPLAY has the same text as TrackEventCategory.CarPlay's serverName.
     */
    const val PLAYER_SOURCE_APP = "app"
    const val PLAYER_SOURCE_CARPLAY = "carplay"
}
