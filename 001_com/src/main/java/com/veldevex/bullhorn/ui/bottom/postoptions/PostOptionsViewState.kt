/*
 * Carries the post the options sheet renders; a null post makes rendering skip.
 */
package com.veldevex.bullhorn.ui.bottom.postoptions

import com.veldevex.bullhorn.domain.post.model.Post

data class PostOptionsViewState(
    val post: Post? = null
)
