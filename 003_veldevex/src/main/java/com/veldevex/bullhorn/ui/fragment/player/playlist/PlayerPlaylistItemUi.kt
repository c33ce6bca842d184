/*
 * Pairs a post with its playlist entry, flagging whether that entry is the current one.
 */
package com.veldevex.bullhorn.ui.fragment.player.playlist

import com.veldevex.bullhorn.domain.player.model.PlayerPlaylistItem
import com.veldevex.bullhorn.domain.post.model.Post

data class PlayerPlaylistItemUi(
    val post: Post,
    val data: PlayerPlaylistItem,
    val isCurrent: Boolean
)
