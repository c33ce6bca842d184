/*
 * One paged explore row holds either a post or a user, each nullable.
 */
package com.veldevex.bullhorn.ui.main.fragment.explore

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.user.model.User

sealed class ExplorePagingItem {
    data class PostItem(val post: Post?) : ExplorePagingItem()
    data class UserItem(val user: User?) : ExplorePagingItem()
}
