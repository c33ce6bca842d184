/*
 * Models a scheduled live-episode notification. Its text fills the time and date placeholders from
 * scheduledAt, read as epoch milliseconds. Tapping it opens the player for postId.
 */
package com.veldevex.bullhorn.notifications.model

import com.veldevex.bullhorn.domain.common.LaunchEvent
import java.util.Date
import kotlinx.serialization.Serializable

@Serializable
class NotificationLiveEpisodeScheduled (
    override val title: String,
    override val message: String,
    override val picture: String?,
    override val user: String?,
    override val userId: String?,
    override val post: String?,
    override val postId: String?,

    private val scheduledAt: Long

) : NotificationEpisodeBase() {

    // Fills the <time> and <date> placeholders of the message with the scheduled moment
    override val text: String get() = message.replace("<time>",
        TIME_FORMAT.format(Date(scheduledAt))
    )
        .replace("<date>", DATE_FORMAT.format(Date(scheduledAt)))

    /**
     * Category 3 puts it in group "GROUP_3", and it feeds the inherited id hash.
     */
    override val category = CATEGORY_LIVE_EPISODE_SCHEDULED

    override val launchIntent: LaunchEvent get() = LaunchEvent.OpenPlayer(postId)

}
