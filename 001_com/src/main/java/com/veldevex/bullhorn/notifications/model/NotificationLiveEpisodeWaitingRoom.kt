/*
 * Notification for a live episode waiting room, read from the same user and post keys as the other
 * live types. Tapping it opens the player for the post, and its text is the message unchanged.
 */
package com.veldevex.bullhorn.notifications.model

class NotificationLiveEpisodeWaitingRoom(data: Map<String, String>) : Notification(Notification.CATEGORY_LIVE_EPISODE_WAITING_ROOM, data) {
    val user = data[Notification.KEY_USER_TITLE]
    val userId = data[Notification.KEY_USER_ID]
    private val userPicture = data[Notification.KEY_USER_PICTURE]
    val post = data[Notification.KEY_POST_TITLE]
    val postId = data[Notification.KEY_POST_ID]

    // Same category and user share one notification id
    override val id: Int = (Notification::class.java.name + category + userId).hashCode()

    override val picture: String? = userPicture

    override val launchEvent: LaunchEvent.OpenPlayer = LaunchEvent.OpenPlayer(postId)
}
