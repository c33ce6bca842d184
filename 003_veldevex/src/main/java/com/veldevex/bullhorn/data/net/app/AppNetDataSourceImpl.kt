/*
 * Implements those calls over two API clients: the push token goes straight to api, while events
 * go to sdkApi, tagged with the SDK id that ManifestMetaData reads through the stored context.
 */
package com.veldevex.bullhorn.data.net.app

import android.content.Context

import com.veldevex.bullhorn.config.ManifestMetaData
import com.veldevex.bullhorn.data.net.api.Api
import com.veldevex.bullhorn.data.net.api.SdkApi
import com.veldevex.bullhorn.data.net.app.model.SendPushTokenDto
import com.veldevex.bullhorn.data.net.app.model.TrackerEventsDto
import com.veldevex.bullhorn.data.net.response.checkSuccessful

internal class AppNetDataSourceImpl(
    private val context: Context,
    private val api: Api,
    private val sdkApi: SdkApi)
    : AppNetDataSource {

    override suspend fun sendPushToken(data: SendPushTokenDto) {
        api.sendPushToken(data)
    }

    override suspend fun sendEvents(events: TrackerEventsDto) {
        // Passes the response to checkSuccessful, which decides how an unsuccessful reply is
        // handled.
        sdkApi
            .sendTrackEvents(ManifestMetaData.getSdkId(context), events)
            .checkSuccessful()
    }
}
