/*
 * Sets up the app's notification channels on Android 8.0 (API 26) and later; on older versions
 * initialize does nothing. createChannels first deletes every channel the manager currently
 * reports, then creates the media, downloads and new-episodes channels, all at default importance.
 * Because deletion covers every existing channel, any channel other than these three is removed
 * each time initialize runs. Each delete and create goes through a helper that catches and logs
 * its own failure, so one failing channel does not stop the others.
 */
package com.veldevex.bullhorn.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import com.veldevex.bullhorn.utils.Log

class NotificationChannels constructor(
    private val notificationManager: NotificationManager
) {

    companion object {
        const val MEDIA_NOTIFICATION_CHANNEL_ID = "media"
        private const val MEDIA_NOTIFICATION_CHANNEL_NAME = "Media"

        const val DOWNLOADS_NOTIFICATION_CHANNEL_ID = "downloads"
        private const val DOWNLOADS_NOTIFICATION_CHANNEL_NAME = "Downloads"

        const val NEW_EPISODES_NOTIFICATION_CHANNEL_ID = "new_episodes"
        private const val NEW_EPISODES_NOTIFICATION_CHANNEL_NAME = "New Episodes"
    }

    fun initialize() {
        createChannels()
    }

    // On Android Oreo or later deletes all existing notification channels and creates the predefined ones.
    private fun createChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The media and downloads channels are silent: no sound, vibration, lights or launcher
            // badge.
            val mediaNotificationChannel = NotificationChannel(
                    MEDIA_NOTIFICATION_CHANNEL_ID,
                    MEDIA_NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT)
            mediaNotificationChannel.run {
                setSound(null, null)
                enableVibration(false)
                enableLights(false)
                setShowBadge(false)
            }

            val downloadsNotificationChannel = NotificationChannel(
                DOWNLOADS_NOTIFICATION_CHANNEL_ID,
                DOWNLOADS_NOTIFICATION_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT)
            downloadsNotificationChannel.run {
                setSound(null, null)
                enableVibration(false)
                enableLights(false)
                setShowBadge(false)
            }

            // Unlike the other two, the new-episodes channel keeps whatever sound, vibration,
            // light and badge settings NotificationChannel gives it by default.
            val newEpisodesNotificationChannel = NotificationChannel(
                    NEW_EPISODES_NOTIFICATION_CHANNEL_ID,
                    NEW_EPISODES_NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT)

            // Deletion runs before creation, so the loop never removes the channels just created;
            // an exception from reading notificationChannels skips all the remaining steps and is
            // only logged.
            try {
                notificationManager.notificationChannels?.let {
                    it.forEach { channel ->
                        deleteChannel(notificationManager, channel.id)
                    }
                }

                createChannel(notificationManager, mediaNotificationChannel)
                createChannel(notificationManager, downloadsNotificationChannel)
                createChannel(notificationManager, newEpisodesNotificationChannel)
            } catch (e: Exception) {
                Log.e("Failed to configure notification channels", e)
            }
        }
    }

    // Deletes notification channel with specified id.
    private fun deleteChannel(notificationManager: NotificationManager, channelId: String) {
        // Guarded by its own version check, so on API levels below 26 it does nothing whoever
        // calls it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                notificationManager.deleteNotificationChannel(channelId)
            } catch (e: Exception) {
                // Only the channel id is logged, not the exception, and the caller's loop goes on
                // to the next channel.
                Log.e("Failed to delete notification channel: $channelId")
            }
        }
    }

    // Creates specified notification channel.
    private fun createChannel(
            notificationManager: NotificationManager,
            notificationChannel: NotificationChannel
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // A failure to create one channel is logged and does not prevent the calls for the
                // remaining channels.
                notificationManager.createNotificationChannel(notificationChannel)
            } catch (e: Exception) {
                Log.e("Failed to create notification channel: ${notificationChannel.id}")
            }
        }
    }
}
