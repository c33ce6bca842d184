/*
 * Contract to start, stop and send TrackEventRequest events to a tracker.
 */
package com.veldevex.bullhorn.domain.tracker

import com.veldevex.bullhorn.tracker.TrackEventRequest

interface TrackerRepository {

    fun initialize()

    fun destroy()

    fun trackEvent(request: TrackEventRequest)

}
