/*
 * Declares event tracking: a setup call and submission of a TrackEventRequest.
 */
package com.veldevex.bullhorn.domain.tracker

import com.veldevex.bullhorn.tracker.TrackEventRequest

interface TrackerRepository {
    fun initialize()
    fun trackEvent(request: TrackEventRequest)
}
