/*
 * Posts and cancels system notifications while tracking every shown notification by id and every
 * group name's set of ids. The id map is saved as JSON to local storage after each change and
 * restored on initialize, which also rebuilds the group sets from it. processNotification checks
 * foreground rules before showing. Showing posts the item and then either posts a group summary or
 * clears one group. Hiding cancels the item and cancels the summary once its group is empty. Large
 * icons load asynchronously, and a loaded picture re-shows a notification that is still tracked.
 */
package com.veldevex.bullhorn.notifications

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.AudioManager
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.config.ManifestMetaData
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.notifications.model.Notification
import com.veldevex.bullhorn.notifications.model.NotificationsMap
import com.veldevex.bullhorn.utils.Log
import com.veldevex.bullhorn.utils.PicturesCache
import kotlinx.serialization.json.Json

class NotificationsController internal constructor(
    private val application: BullhornApplication,
    private val appLocalStorage: AppLocalStorage
) {
    private val context = application.context
    /**
     * notificationManager has no backing field and reads context on each access, so context must
     * already be assigned on the line above.
     */
    private val channels = NotificationChannels(notificationManager)
    private val notifications = NotificationsMap()
    /**
     * The group sets are never persisted; restoreNotifications rebuilds them from the saved
     * notifications.
     */
    private val notificationGroups = mutableMapOf<String, MutableSet<Int>>()

    private val notificationManager: NotificationManager
        get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private val audioManager: AudioManager
        get() = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Restoring must happen before notifications are processed so hides can find restored ids in
     * their groups.
     */
    fun initialize() {
        restoreNotifications()
        channels.initialize()
    }

    fun processNotification(notification: Notification) {
        // A notification is dropped only when the app is in the foreground and the notification
        // does not allow foreground display.
        if (!notification.showInForeground() && application.isInForeground()) {
            return
        }
        showNotification(notification)
    }

    fun hideNotification(id: Int) {
        val notification = notifications[id]
        if (notification != null) {
            hideNotification(notification)
        }
    }

    fun hideAllNotifications() {
        // The empty map is saved before cancelAll, so storage is cleared even if cancelling
        // throws.
        notifications.clear()
        notificationGroups.clear()

        saveNotifications()

        try {
            notificationManager.cancelAll()
        } catch (cause: Exception) {
            Log.w("Failed to hide notifications", cause)
        }
    }

    private fun showNotification(notification: Notification) {
        // Without the permission the method returns before storing anything, so the notification
        // is not tracked.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return
        }

        try {
            notificationManager.notify(notification.id, createNotification(notification))
        } catch (cause: Exception) {
            Log.w("Failed to show notification", cause)
        }

        // The notification is stored even if notify threw; putting the same id again replaces the
        // entry, so a re-show after a picture loads adds no duplicate.
        notifications.put(notification.id, notification)

        saveNotifications()

        // A category-5 notification clears every notification in the group named by getGroup(1),
        // and it is neither added to a group nor given a summary.
        if (notification.category == 5) {
            hideNotificationsByGroup(Notification.getGroup(1))
        } else {
            addNotificationToGroup(notification)

            try {
                // The summary is reposted on every show, using groupId as its own notification id.
                notificationManager.notify(notification.groupId, createSummaryNotification(notification.group))
            } catch (cause: Exception) {
                Log.w("Failed to show notification", cause)
            }
        }
    }

    private fun createNotification(notification: Notification): android.app.Notification {
        val builder = NotificationCompat.Builder(context, "new_episodes")
        builder.setSmallIcon(ManifestMetaData.getNotificationSmallIcon(context))
            .setTicker(notification.title)
            .setContentTitle(notification.title)
            .setContentText(notification.text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(notification.text))
            .setLargeIcon(getPicture(notification.id, notification.picture))
            .setGroup(notification.group)
            .setContentIntent(notification.getContentIntent(context))
            .setDeleteIntent(notification.getDeleteIntent(context))
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setDefaults(if (isNotificationSoundAllowed()) NotificationCompat.DEFAULT_ALL else NotificationCompat.DEFAULT_LIGHTS)
            .setOngoing(false)
            .setAutoCancel(true)

        notification.getActions().forEach {
            builder.addAction(it.icon, it.label, it.intent)
        }

        val result = builder.build()
        return result
    }

    private fun createSummaryNotification(group: String): android.app.Notification {
        val builder = NotificationCompat.Builder(context, "new_episodes")
        builder.setSmallIcon(ManifestMetaData.getNotificationSmallIcon(context))
            .setGroup(group)
            .setGroupSummary(true)
            .setOnlyAlertOnce(true)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            .setOngoing(false)

        val result = builder.build()
        return result
    }

    /**
     * The item is cancelled, removed and saved, then the summary is cancelled once no ids remain
     * in the group.
     */
    private fun hideNotification(notification: Notification) {
        try {
            notificationManager.cancel(notification.id)
        } catch (cause: Exception) {
            Log.w("Failed to hide notification", cause)
        }

        notifications.remove(notification.id)

        saveNotifications()

        removeNotificationFromGroup(notification)

        if (getGroupNotifications(notification.group).isEmpty()) {
            hideGroupNotification(notification.groupId)
        }
    }

    private fun hideGroupNotification(groupId: Int) {
        try {
            notificationManager.cancel(groupId)
        } catch (cause: Exception) {
            Log.w("Failed to hide notification", cause)
        }
    }

    private fun hideNotificationsByGroup(group: String) {
        // Iterate over a copy: hiding removes the id from the group set
        getGroupNotifications(group).toList().forEach {
            hideNotification(it)
        }
    }

    /**
     * getOrPut inserts an empty set for an unseen group, so add and remove never miss, but empty
     * sets stay in the map.
     */
    private fun getGroupNotifications(group: String): MutableSet<Int> {
        return notificationGroups.getOrPut(group) { mutableSetOf() }
    }

    private fun addNotificationToGroup(notification: Notification) {
        getGroupNotifications(notification.group).add(notification.id)
    }

    private fun removeNotificationFromGroup(notification: Notification) {
        getGroupNotifications(notification.group).remove(notification.id)
    }

    private fun saveNotifications() {
        val string = Json.encodeToString(NotificationsMap.serializer(), notifications)
        appLocalStorage.common.notifications = string
    }

    private fun restoreNotifications() {
        // Nothing is restored when no JSON was saved; a decode error propagates to initialize's
        // caller.
        appLocalStorage.common.notifications?.let {
            val map = Json.decodeFromString(NotificationsMap.serializer(), it)
            notifications.putAll(map)

            map.forEach {
                addNotificationToGroup(it.value)
            }
        }
    }

    private fun getPicture(notificationId: Int, url: String?): Bitmap? {
        // onPictureLoaded is passed as the callback for a picture that arrives later.
        return PicturesCache.get(notificationId, url, ::onPictureLoaded)
    }

    private fun onPictureLoaded(response: PicturesCache.Response) {
        // The notification is re-shown only if a bitmap arrived, the id is still tracked and its
        // picture still equals the loaded url, so hidden or changed notifications are not revived.
        if (response.bitmap != null) {
            val notification = notifications[response.id]
            if (notification != null && notification.picture == response.url) {
                showNotification(notification)
            }
        }
    }

    private fun isNotificationSoundAllowed(): Boolean {
        // Sound is off in silent ringer mode or when car UI mode is active.
        if (audioManager.ringerMode == AudioManager.RINGER_MODE_SILENT) {
            return false
        }

        if (application.isCarUiModeActive()) {
            return false
        }

        return true
    }
}
