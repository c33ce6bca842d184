/*
 * Declares the suspending network calls that upload a push token and a batch of tracker events.
 */
package com.veldevex.bullhorn.data.net.app

import com.veldevex.bullhorn.data.net.app.model.SendPushTokenDto
import com.veldevex.bullhorn.data.net.app.model.TrackerEventsDto

interface AppNetDataSource {
    suspend fun sendPushToken(data: SendPushTokenDto)

    suspend fun sendEvents(events : TrackerEventsDto)
}
