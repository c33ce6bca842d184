/*
 * Sets up the app's notification channels on Android O and later; on older versions every method
 * here does nothing. initialize removes each channel the app already has, then creates the single
 * media channel whose ID notification builders use.
 */
package com.veldevex.bullhorn.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.telvovia.commonlib.utils.Log

class NotificationChannels(context: Context) {
    companion object {
        /**
         * Notification builders must use this ID so that their notifications land in the channel
         * created here.
         */
        const val MEDIA_NOTIFICATION_CHANNEL_ID = "media"

        private const val MEDIA_NOTIFICATION_CHANNEL_NAME = "Media notifications"
    }

    private val notificationManager: NotificationManager
            = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun initialize() {
        createChannels()
    }

    private fun createChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Default importance, with sound, vibration, lights and the launcher badge all turned
            // off.
            val mediaSessionChannel = NotificationChannel(
                MEDIA_NOTIFICATION_CHANNEL_ID,
                MEDIA_NOTIFICATION_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                setSound(null, null)
                enableVibration(false)
                enableLights(false)
                setShowBadge(false)
                setSound(null, null)
            }
            try {
                // Deleting first leaves the media channel as the only one afterwards. Any failure
                // here is logged and leaves the channels as they are at that point.
                notificationManager.notificationChannels?.let { channels ->
                    for (channel in channels) {
                        deleteChannel(notificationManager, channel.id)
                    }
                }
                createChannel(notificationManager, mediaSessionChannel)
            } catch (e: Exception) {
                Log.e("Failed to configure notification channels", e)
            }
        }
    }

    /**
     * Failures are logged without the exception, so one bad channel does not stop the loop in
     * createChannels.
     */
    private fun deleteChannel(manager: NotificationManager, id: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                manager.deleteNotificationChannel(id)
            } catch (e: Exception) {
                Log.e("Failed to delete notification channel: $id")
            }
        }
    }

    private fun createChannel(manager: NotificationManager, channel: NotificationChannel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                manager.createNotificationChannel(channel)
            } catch (e: Exception) {
                Log.e("Failed to create notification channel: ${channel.id}")
            }
        }
    }
}
