/*
 * Builds and posts the app's notifications in the media channel, with an optional large picture
 * fetched through PicturesCache. showNotification posts a notification and remembers it by ID. On
 * a picture cache miss the load finishes later in onPictureLoaded, which posts the remembered
 * notification again with the now-cached bitmap, without alerting a second time. Sound defaults
 * depend on the ringer mode and the car UI state.
 */
package com.veldevex.bullhorn.notifications

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.media.AudioManager
import androidx.core.app.NotificationCompat
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.notifications.model.Notification
import com.telvovia.commonlib.utils.Log

class NotificationsController(val application: BullhornApplication) {
    companion object {
        private val LOGGER = Log.Logger(NotificationsController::class.java)
    }

    private val context: Context = application.context
    /**
     * Holds the last notification shown for each ID, so it can be reposted once its picture
     * arrives.
     */
    private val notifications = mutableMapOf<Int, Notification>()
    private val channels = NotificationChannels(context)
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    val picturesCache = PicturesCache()

    fun initialize() {
        channels.initialize()
    }

    private fun showNotification(notification: Notification?, alertOnce: Boolean) {
        notification?.let {
            try {
                notificationManager.notify(it.id,  createNotification(it, alertOnce))
            } catch (e: Exception) {
                LOGGER.e("Failed to show notification", e)
            }
            // Stored even when notify threw, so a later picture load can still repost it.
            notifications[it.id] = it
        }
    }

    private fun createNotification(notification: Notification, alertOnce: Boolean): android.app.Notification {
        val builder = NotificationCompat.Builder(context, NotificationChannels.MEDIA_NOTIFICATION_CHANNEL_ID)

        val actions = notification.actions
        // Null on a cache miss; the notification then shows without a picture until the load
        // completes.
        val picture: Bitmap? = getPicture(notification.id, notification.picture)

        builder.setSmallIcon(R.drawable.ic_system_notification)
            .setTicker(notification.title)
            .setContentTitle(notification.title)
            .setContentText(notification.text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(notification.text))
            .setLargeIcon(picture)
            .setContentIntent(notification.getContentIntent(context))
            .setOnlyAlertOnce(alertOnce)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setDefaults(if (isNotificationSoundAllowed()) android.app.Notification.DEFAULT_ALL else android.app.Notification.DEFAULT_LIGHTS)
            .setOngoing(false)

        for (action in actions) {
            builder.addAction(action.icon, action.label, action.intent)
        }

        return builder.build()
    }

    private fun getPicture(notificationId: Int, url: String?): Bitmap? {
        return if ((url == null) || url.isEmpty()) {
            null
        } else {
            picturesCache.get(notificationId, url, ::onPictureLoaded)
        }
    }

    private fun onPictureLoaded(response: PicturesCache.Response) {
        if (response.bitmap != null) {
            val notification = notifications[response.id]
            // The URL check drops late results for an ID that has since been reused with another
            // picture.
            if ((notification != null) && (notification.picture == response.url)) {
                showNotification(notification, true)
            }
        }
    }

    private fun isNotificationSoundAllowed(): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // A silent ringer or active car UI mode turns sound off; vibrate mode still allows it.
        return when {
            audioManager.ringerMode == AudioManager.RINGER_MODE_SILENT -> false
            application.isCarUiModeActive() -> false
            else -> true
        }
    }
}
