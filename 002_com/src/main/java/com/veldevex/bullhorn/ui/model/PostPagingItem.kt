/*
 * Paging list item wrapping a Post that may be null.
 */
package com.veldevex.bullhorn.ui.model

import com.veldevex.bullhorn.domain.post.model.Post

data class PostPagingItem(
    val post: Post?
)
