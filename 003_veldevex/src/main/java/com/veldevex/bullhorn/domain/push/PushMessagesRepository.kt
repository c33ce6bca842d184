/*
 * Contract for push handling: a caller registers a Callback and drives initialize and launch, then
 * forwards new tokens and incoming messages here.
 */
package com.veldevex.bullhorn.domain.push

import com.veldevex.bullhorn.data.repository.push.model.PushNotificationMessage

interface PushMessagesRepository {
    /**
     * Listeners hear when live episodes change, and when a new-episode push arrives with its
     * auto-download flag.
     */
    interface Callback {
        fun onLiveEpisodesUpdated()
        fun onNewEpisodePushReceived(autoDownload: Boolean)
}

    fun setCallback(callback: Callback)
    fun initialize()
    fun launch()
    fun onNewPushToken(token: String)
    fun onMessageReceived(message: PushNotificationMessage)
}
