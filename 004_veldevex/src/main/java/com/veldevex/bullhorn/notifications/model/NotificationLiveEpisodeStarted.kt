/*
 * Describes a serializable live-episode-started notification whose fixed category and player
 * launch event come from its post fields.
 */
package com.veldevex.bullhorn.notifications.model

import com.veldevex.bullhorn.domain.common.LaunchEvent
import kotlinx.serialization.Serializable

@Serializable
class NotificationLiveEpisodeStarted internal constructor(
    override val title: String,
    override val message: String,
    override val picture: String?,
    override val user: String?,
    override val userId: String?,
    override val post: String?,
    override val postId: String?,
) : NotificationEpisodeBase() {

    override val category: Int = CATEGORY_LIVE_EPISODE_STARTED

    /**
     * Built anew on each read from postId, which may be null and is passed on as is.
     */
    override val launchIntent: LaunchEvent
        get() = LaunchEvent.OpenPlayer(postId)
}
