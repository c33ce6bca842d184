/*
 * UI state for the details page; post is null by default.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.pages.details

import com.veldevex.bullhorn.domain.post.model.Post

data class PlayerDetailsPageUi(
    val post: Post? = null
)
