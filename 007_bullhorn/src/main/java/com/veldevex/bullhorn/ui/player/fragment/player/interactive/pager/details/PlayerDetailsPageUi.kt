package com.veldevex.bullhorn.ui.player.fragment.player.interactive.pager.details

import com.veldevex.bullhorn.domain.post.model.Post

/**
 * Post is null until the player reports a post.
 */
data class PlayerDetailsPageUi(
    val post: Post? = null,
)
