/*
 * Shows, tracks and cancels app notifications, keeping each shown one in a map saved to local
 * storage and grouping their ids by group string so each group gets a summary notification.
 * initialize restores the saved map and rebuilds the group sets, and it should run before other
 * calls, or earlier notifications can't be hidden by id. processNotification filters by foreground
 * state; showNotification then posts, stores and saves, and either posts the group summary or, for
 * mass notifications, clears episode invitations. Hiding removes and saves an entry, then cancels
 * the summary once its group set is empty.
 */
package com.veldevex.bullhorn.notifications

import android.Manifest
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
import com.veldevex.bullhorn.utils.image.ImageUtils

import kotlinx.serialization.json.Json

class NotificationsController(
    private val application: BullhornApplication,
    private val appLocalStorage: AppLocalStorage
) {

    private val context = application.context
    private val channels = NotificationChannels(getNotificationManager())
    /**
     * Notification id to the notification last shown under it; saved as JSON after every change so
     * it survives process restarts.
     */
    private val notifications = NotificationsMap()
    /**
     * Group string to ids currently shown in it; this is not saved itself and is rebuilt from the
     * restored map.
     */
    private val notificationGroups = mutableMapOf<String, MutableSet<Int>>()

    private fun getNotificationManager(): NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    private fun getAudioManager(): AudioManager {
        return context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    fun initialize() {
        restoreNotifications()
        channels.initialize()
    }

    fun processNotification(notification: Notification) {
        // Shown if the notification opts into foreground display or the app is in the background;
        // for example, a notification that does not opt in, arriving while the app is in the
        // foreground, is dropped and not recorded.
        if (notification.showInForeground() || !application.isInForeground) {
            showNotification(notification)
        }
    }

    fun hideNotification(id: Int) {
        notifications[id]?.let {
            hideNotification(it)
        }
    }

    fun hideAllNotifications() {
        // State is cleared and saved before cancelAll, so the stored map is empty even if
        // cancelling fails.
        notifications.clear()
        notificationGroups.clear()
        saveNotifications()
        try {
            getNotificationManager().cancelAll()
        } catch (ex: Exception) {
            Log.w("Failed to hide notifications", ex)
        }
    }

    private fun showNotification(notification: Notification) {
        // Check post notifications permission
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Returning here also skips storing and grouping, so a notification blocked by
            // permission leaves no trace.
            return
        }

        try {
            getNotificationManager().notify(notification.id, createNotification(notification))
        } catch (ex: Exception) {
            Log.w("Failed to show notification", ex)
        }

        // Reached even when notify threw, so a failed post is still tracked and can later be
        // hidden.
        notifications[notification.id] = notification
        saveNotifications()

        // Mass notifications join no group and post no summary; instead they cancel every
        // episode-invitation notification.
        if (notification.category == Notification.CATEGORY_MASS) {
            hideNotificationsByGroup(Notification.getGroup(Notification.CATEGORY_EPISODE_INVITATION))
        } else {
            addNotificationToGroup(notification)
            try {
                // The summary uses the group's id and is reposted on every show in that group.
                getNotificationManager().notify(notification.groupId, createSummaryNotification(notification.group))
            } catch (ex: Exception) {
                Log.w("Failed to show notification", ex)
            }
        }
    }

    private fun createNotification(notification: Notification): android.app.Notification {
        // Both individual and summary notifications use this single channel id.
        val notificationBuilder = NotificationCompat.Builder(context, "new_episodes")
        val actions = notification.getActions()

        // The large icon comes from getPicture, whose callback reposts the notification when the
        // image arrives. Full defaults, including sound and vibration, apply only when
        // isNotificationSoundAllowed is true; otherwise only lights are used.
        notificationBuilder
            .setSmallIcon(ManifestMetaData.getNotificationSmallIcon(context))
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

        for (action in actions) {
            notificationBuilder.addAction(action.icon, action.label, action.intent)
        }

        return notificationBuilder.build()
    }

    /**
     * Lights-only defaults, so a summary never plays sound, whatever the ringer mode is.
     */
    private fun createSummaryNotification(group: String): android.app.Notification {
        val notificationBuilder = NotificationCompat.Builder(context, "new_episodes")

        notificationBuilder
            .setSmallIcon(ManifestMetaData.getNotificationSmallIcon(context))
            .setGroup(group)
            .setGroupSummary(true)
            .setOnlyAlertOnce(true)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            .setOngoing(false)

        return notificationBuilder.build()
    }

    /**
     * The id leaves the map and the group set before the emptiness check, so hiding the last
     * member of a group also cancels that group's summary.
     */
    private fun hideNotification(notification: Notification) {
        try {
            getNotificationManager().cancel(notification.id)
        } catch (ex: Exception) {
            Log.w("Failed to hide notification", ex)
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
            getNotificationManager().cancel(groupId)
        } catch (ex: Exception) {
            Log.w("Failed to hide notification", ex)
        }
    }

    private fun hideNotificationsByGroup(group: String) {
        // Iterate over a copy, hiding removes ids from the group set
        for (notificationId in getGroupNotifications(group).toList()) {
            hideNotification(notificationId)
        }
    }

    /**
     * A missing group gets an empty set stored under its key, so even lookups leave an entry
     * behind. Callers can then add or remove ids directly on the returned set.
     */
    private fun getGroupNotifications(group: String): MutableSet<Int> {
        var groupNotifications = notificationGroups[group]
        if (groupNotifications == null) {
            groupNotifications = mutableSetOf()
            notificationGroups[group] = groupNotifications
        }
        return groupNotifications
    }

    private fun addNotificationToGroup(notification: Notification) {
        getGroupNotifications(notification.group).add(notification.id)
    }

    private fun removeNotificationFromGroup(notification: Notification) {
        getGroupNotifications(notification.group).remove(notification.id)
    }

    private fun saveNotifications() {
        // The whole map is re-encoded on each save.
        appLocalStorage.common.notifications = Json.encodeToString(NotificationsMap.serializer(), notifications)
    }

    private fun restoreNotifications() {
        appLocalStorage.common.notifications?.let {
            val restored = Json.decodeFromString(NotificationsMap.serializer(), it)
            // Restored notifications are only re-tracked and regrouped, not posted again.
            notifications.putAll(restored)
            for ((_, notification) in restored) {
                addNotificationToGroup(notification)
            }
        }
    }

    private fun getPicture(notificationId: Int, url: String?): Bitmap? {
        // The callback reposts only if the id still maps to a notification with the same picture
        // URL. If a newer notification has since replaced that id, the stale image is not applied.
        return ImageUtils.loadBitmap(context, url) {
            notifications[notificationId]?.let { notification ->
                if (notification.picture == url) {
                    showNotification(notification)
                }
            }
        }
    }

    /**
     * Sound is suppressed in silent ringer mode or car UI mode. Vibrate mode, for example, still
     * returns true.
     */
    private fun isNotificationSoundAllowed(): Boolean {
        if (getAudioManager().ringerMode == AudioManager.RINGER_MODE_SILENT) {
            return false
        }
        if (application.isCarUiModeActive) {
            return false
        }
        return true
    }
}
