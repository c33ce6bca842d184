/*
 * Key names for entries in a tracking request's extraParams map.
 */
package com.veldevex.bullhorn.tracker

object TrackExtraParams {
    const val METHOD = "method"

    const val PLAYBACK_MS = "playback_ms"
}
