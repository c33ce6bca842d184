/*
 * Serializable mass notification that derives its tap target from which identifiers are present.
 */
package com.veldevex.bullhorn.notifications.model

import com.veldevex.bullhorn.domain.common.LaunchEvent
import kotlinx.serialization.Serializable

@Serializable
class NotificationMass(
    override val title: String,
    override val message: String,
    override val picture: String?,
    override val user: String?,
    override val userId: String?,
    override val post: String?,
    override val postId: String?,
) : NotificationEpisodeBase() {

    override val category: Int = CATEGORY_MASS

    override val launchIntent: LaunchEvent
        get() = when {
            // Order matters: both IDs open the post, userId alone opens the user, and a postId
            // without userId falls through to Default.
            userId != null && postId != null -> LaunchEvent.OpenPost(userId, postId)
            userId != null -> LaunchEvent.OpenUser(userId)
            else -> LaunchEvent.Default()
        }
}
