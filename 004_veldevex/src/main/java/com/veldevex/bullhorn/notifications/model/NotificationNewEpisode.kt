/*
 * Serializable new-episode notification with user, post and picture details plus an autoDownload
 * flag; its launch event opens the post identified by userId and postId.
 */
package com.veldevex.bullhorn.notifications.model

import com.veldevex.bullhorn.domain.common.LaunchEvent
import kotlinx.serialization.Serializable

@Serializable
class NotificationNewEpisode(
	override val title: String,
	override val message: String,
	override val picture: String?,
	override val user: String?,
	override val userId: String?,
	override val post: String?,
	override val postId: String?,
	val autoDownload: Boolean,
) : NotificationEpisodeBase() {
	override val category: Int = CATEGORY_EPISODE_INVITATION

	/**
	 * A getter without a backing field, so it is rebuilt on each access and not serialized; either
	 * id may be null.
	 */
	override val launchIntent: LaunchEvent
		get() = LaunchEvent.OpenPost(userId, postId)
}
