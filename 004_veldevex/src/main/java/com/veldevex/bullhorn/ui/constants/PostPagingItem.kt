/*
 * Wraps a nullable Post as one item for paged lists.
 */
package com.veldevex.bullhorn.ui.constants

import com.veldevex.bullhorn.domain.post.model.Post

data class PostPagingItem(val post: Post?)
