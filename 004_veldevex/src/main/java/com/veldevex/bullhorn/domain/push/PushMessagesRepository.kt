/*
 * Declares the contract for a push-message repository: lifecycle calls, intake of new tokens and
 * received messages, and one Callback that reports new-episode pushes and live-episode updates.
 */
package com.veldevex.bullhorn.domain.push

import com.veldevex.bullhorn.data.repository.push.model.PushNotificationMessage

interface PushMessagesRepository {
    fun initialize()
    fun destroy()
    fun launch()

    fun onNewPushToken(token: String)
    fun onMessageReceived(message: PushNotificationMessage)

    fun setCallback(callback: Callback)

    interface Callback {
        fun onNewEpisodePushReceived(autoDownload: Boolean)
        fun onLiveEpisodesUpdated()
    }
}
