/*
 * String values for tracking fields such as post types and player sources.
 */
package com.veldevex.bullhorn.tracker

object TrackExtraValues {
    const val VERIFICATION = "Verification"

    const val REQUEST = "Request"

    const val ANONYMOUS = "anonymous"

    const val POST_TYPE_LIVE = "live"
    const val POST_TYPE_LIVE_STREAM = "live-stream"
    const val POST_TYPE_PRE_RECORDED = "pre-recorded"
    /**
     * POST_TYPE_RADIO holds the same string, live, as POST_TYPE_LIVE, so the two cannot be told
     * apart by value.
     */
    const val POST_TYPE_RADIO = POST_TYPE_LIVE

    const val PLAYER_SOURCE_APP = "app"
    const val PLAYER_SOURCE_ANDROID_AUTO = "android_auto"
}
