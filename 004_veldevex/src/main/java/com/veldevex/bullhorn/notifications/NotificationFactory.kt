/*
 * Turns a flat string map, in the shape of a push payload, into one of the Notification subtypes
 * chosen by its "category" key, and returns null for any category it does not know. Missing text
 * fields become empty strings, missing ids and names stay null, and typed fields get fixed
 * defaults when absent or unparsable. createTestPostNotification builds such a map from a Post and
 * runs it through the same create path.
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
        // The category is trimmed before matching, so " MASS_NOTIFICATION " still matches, while a
        // missing key becomes "" and falls to the null branch.
        val category = data["category"]?.trim() ?: ""
        val title = data["title"] ?: ""
        val message = data["message"] ?: ""
        val picture = data["user_picture"]
        val user = data["user"]
        val userId = data["user_uuid"]
        val post = data["event"]
        val postId = data["event_uuid"]
        // scheduled_at comes in seconds
        val scheduledAt = data["scheduled_at"]?.toLongOrNull()?.let { it * 1000 } ?: System.currentTimeMillis()
        // The strict parse accepts only "true" or "false", so "TRUE" or "1" ends up false.
        val autoDownload = data["auto_download"]?.toBooleanStrictOrNull() ?: false

        return when (category) {
            "NEW_EPISODE_INVITATION" -> NotificationNewEpisode(title, message, picture, user, userId, post, postId, autoDownload)
            "LIVE_EPISODE_STARTED" -> NotificationLiveEpisodeStarted(title, message, picture, user, userId, post, postId)
            "LIVE_EPISODE_WAITING_ROOM" -> NotificationLiveEpisodeWaitingRoom(title, message, picture, user, userId, post, postId)
            "LIVE_EPISODE_SCHEDULED" -> NotificationLiveEpisodeScheduled(title, message, picture, user, userId, post, postId, scheduledAt)
            "LIVE_EPISODE_RESCHEDULED" -> NotificationLiveEpisodeScheduled(title, message, picture, user, userId, post, postId, scheduledAt)
            "MASS_NOTIFICATION" -> NotificationMass(title, message, picture, user, userId, post, postId)
            else -> null
        }
    }

    /**
     * Always yields a new-episode notification, because auto_download and scheduled_at are never
     * set here, so autoDownload is false.
     */
    fun createTestPostNotification(post: Post): Notification? {
        val data = HashMap<String, String>()
        data["category"] = "NEW_EPISODE_INVITATION"
        data["user_uuid"] = post.userId
        data["user"] = post.author
        // The picture key is added only when a small picture exists, leaving the notification's
        // picture null otherwise.
        post.picture.small?.let { data["user_picture"] = it }
        data["event_uuid"] = post.id
        data["event"] = post.title
        data["title"] = post.author
        data["message"] = post.title

        return create(data)
    }
}
