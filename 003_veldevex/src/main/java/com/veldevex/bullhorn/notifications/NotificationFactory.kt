/*
 * Turns a push payload of string key-value pairs into one of the Notification model types, chosen
 * by its trimmed category; an unknown or missing category gives null. createTestPostNotification
 * builds such a payload from a Post and sends it down the same path.
 */
package com.veldevex.bullhorn.notifications

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.notifications.model.Notification
import com.veldevex.bullhorn.notifications.model.NotificationLiveEpisodeScheduled
import com.veldevex.bullhorn.notifications.model.NotificationLiveEpisodeStarted
import com.veldevex.bullhorn.notifications.model.NotificationLiveEpisodeWaitingRoom
import com.veldevex.bullhorn.notifications.model.NotificationMass
import com.veldevex.bullhorn.notifications.model.NotificationNewEpisode

object NotificationFactory {

    fun create(data: Map<String, String>): Notification? {
        // Missing title and message become empty strings, while the user and event fields stay
        // null when absent.
        val category = data["category"]?.trim() ?: ""
        val title = data["title"] ?: ""
        val message = data["message"] ?: ""
        val userPicture = data["user_picture"]
        val userName = data["user"]
        val userUuid = data["user_uuid"]
        val eventName = data["event"]
        val eventUuid = data["event_uuid"]
        // scheduled_at is read as seconds and scaled to milliseconds, so "120" becomes 120000; a
        // missing or non-numeric value falls back to the current time.
        val notificationTime = data["scheduled_at"]?.toLongOrNull()?.times(1000)
                ?: System.currentTimeMillis()
        // Only the exact strings "true" and "false" are accepted; anything else, including "TRUE",
        // gives false.
        val autoDownload = data["auto_download"]?.toBooleanStrictOrNull() ?: false

        // Scheduled and rescheduled map to the same model type; only that type receives the time,
        // and only the new-episode type receives the auto-download flag.
        return when (category) {
            "LIVE_EPISODE_SCHEDULED" -> NotificationLiveEpisodeScheduled(title, message, userPicture, userName, userUuid, eventName, eventUuid, notificationTime)
            "LIVE_EPISODE_RESCHEDULED" -> NotificationLiveEpisodeScheduled(title, message, userPicture, userName, userUuid, eventName, eventUuid, notificationTime)
            "LIVE_EPISODE_WAITING_ROOM" -> NotificationLiveEpisodeWaitingRoom(title, message, userPicture, userName, userUuid, eventName, eventUuid)
            "NEW_EPISODE_INVITATION" -> NotificationNewEpisode(title, message, userPicture, userName, userUuid, eventName, eventUuid, autoDownload)
            "MASS_NOTIFICATION" -> NotificationMass(title, message, userPicture, userName, userUuid, eventName, eventUuid)
            "LIVE_EPISODE_STARTED" -> NotificationLiveEpisodeStarted(title, message, userPicture, userName, userUuid, eventName, eventUuid)
            else -> null
        }
    }

    fun createTestPostNotification(post: Post): Notification? {
        val data = HashMap<String, String>()
        data["category"] = "NEW_EPISODE_INVITATION"
        data["user_uuid"] = post.userId
        data["user"] = post.author
        // user_picture is set only when the post has a small picture, and auto_download is never
        // set, so the result is a NotificationNewEpisode with autoDownload false, the author as
        // title and the post title as message.
        post.smallPicture?.let { data["user_picture"] = it }
        data["event_uuid"] = post.id
        data["event"] = post.title
        data["title"] = post.author
        data["message"] = post.title
        return create(data)
    }

}
