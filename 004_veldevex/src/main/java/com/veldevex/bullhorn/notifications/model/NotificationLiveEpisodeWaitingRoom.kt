/*
 * Serializable notification for a live episode waiting room; launching it opens the player for its
 * post.
 */
package com.veldevex.bullhorn.notifications.model

import com.veldevex.bullhorn.domain.common.LaunchEvent
import kotlinx.serialization.Serializable

@Serializable
class NotificationLiveEpisodeWaitingRoom(
    override val title      :String,
    override val message    :String,
    override val picture    :String?,
    override val user       :String?,
    override val userId     :String?,
    override val post       :String?,
    override val postId     :String?
) : NotificationEpisodeBase()
{
  override val category: Int = CATEGORY_LIVE_EPISODE_WAITING_ROOM

  /**
   * Built anew on each read from postId, which goes to OpenPlayer as is, even when null.
   */
  override val launchIntent: LaunchEvent
    get() = LaunchEvent.OpenPlayer(postId)
}
