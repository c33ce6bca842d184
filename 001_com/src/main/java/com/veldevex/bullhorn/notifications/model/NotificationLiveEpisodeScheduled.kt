/*
 * Notification for a scheduled or rescheduled live episode, holding user and post fields from the
 * payload. Tapping it opens the player for the post, and text fills the message's time and date
 * placeholders from the scheduled time.
 */
package com.veldevex.bullhorn.notifications.model

import java.util.Date

class NotificationLiveEpisodeScheduled(data: Map<String, String>) : Notification(Notification.CATEGORY_LIVE_EPISODE_SCHEDULED, data) {
    val user = data[Notification.KEY_USER_TITLE]
    val userId = data[Notification.KEY_USER_ID]
    private val userPicture = data[Notification.KEY_USER_PICTURE]
    val post = data[Notification.KEY_POST_TITLE]
    val postId = data[Notification.KEY_POST_ID]

    // Seconds to milliseconds; falls back to the current time
    private val scheduledAt = data[Notification.KEY_SCHEDULED_AT]?.toLongOrNull()?.let { it * 1000 } ?: System.currentTimeMillis()

    // Same category and user share one notification id
    override val id: Int = (Notification::class.java.name + category + userId).hashCode()

    override val picture: String? = userPicture
    override val launchEvent: LaunchEvent.OpenPlayer = LaunchEvent.OpenPlayer(postId)

    /**
     * Every occurrence of each placeholder is replaced; with scheduled_at 0 in a UTC zone, <time>
     * becomes 12:00 AM and <date> 01/01/70.
     */
    override val text: String get() {
        val date = Date(scheduledAt)
        return message
            .replace("<time>", Notification.TIME_FORMAT.format(date))
            .replace("<date>", Notification.DATE_FORMAT.format(date))
    }
}
