/*
 * Defaults describe the state before any source emits: no post, and the player inactive.
 */
package com.veldevex.bullhorn.ui.bottom.post

import com.veldevex.bullhorn.domain.post.model.Post

data class PostOptionsViewState(
    val post: Post? = null,
    val playerActive: Boolean = false
)
