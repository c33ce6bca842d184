/*
 * Immutable state for the details page, with no post by default.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.pager.details

import com.veldevex.bullhorn.domain.post.model.Post

data class PlayerDetailsPageUi(
        val post: Post? = null
)
