/*
 * Holds one queue row: its post, its media id and whether it is current.
 */
package com.veldevex.bullhorn.ui.bottom.player.queue

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.media.model.PlayerMediaId

data class PlayerQueueItemUi(
    val post: Post,
    val data: PlayerMediaId,
    val isCurrent: Boolean,
)
