/*
 * Pairs a post with its playlist entry and marks whether it is current.
 */
package com.veldevex.bullhorn.ui.bottom.player.queue

import com.veldevex.bullhorn.domain.player.model.PlayerPlaylistItem
import com.veldevex.bullhorn.domain.post.model.Post

data class PlayerQueueItemUi(
    val post: Post,
    val data: PlayerPlaylistItem,
    val isCurrent: Boolean,
)
