/*
 * One row of the explore list, holding either a post or a user, and either may be null.
 */
package com.veldevex.bullhorn.ui.fragment.explore

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.user.model.User

sealed class ExplorePagingItem {
    data class PostItem(val post: Post?) : ExplorePagingItem()
    data class UserItem(val user: User?) : ExplorePagingItem()
}
