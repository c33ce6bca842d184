/*
 * Episode notifications add user and post fields. The id hashes the base Notification class name
 * with the category and userId, so it stays stable per category and user.
 */
package com.veldevex.bullhorn.notifications.model

import kotlinx.serialization.Serializable

@Serializable
abstract class NotificationEpisodeBase : Notification() {
    abstract val user: String?
    abstract val userId: String?

    abstract val post: String?
    abstract val postId: String?

    override val id get() = (Notification::class.java.name + category + userId).hashCode()

}
