/*
 * Wraps one nullable Post as an item of the paged post list.
 */
package com.veldevex.bullhorn.ui.main.fragment.categoryProfile

import com.veldevex.bullhorn.domain.post.model.Post

data class CategoryProfilePagingItem(
    val post: Post?
)
