/*
 * One playlist row's data: the post, its media id, and whether it is the current entry.
 */
package com.veldevex.bullhorn.ui.player.fragment.playlist

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.media.model.PlayerMediaId

data class PlayerPlaylistItemUi(
    val post: Post,
    val data: PlayerMediaId,
    val isCurrent: Boolean,
)
