/*
 * Wraps a nullable Post in a data class, so equality compares the wrapped post.
 */
package com.veldevex.bullhorn.ui.constants

import com.veldevex.bullhorn.domain.post.model.Post

data class PostPagingItem(val post: Post?)
