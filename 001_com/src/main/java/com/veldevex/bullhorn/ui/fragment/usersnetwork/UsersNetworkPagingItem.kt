/*
 * Wraps either a post or a user, each possibly null, so one paged list can hold both kinds of
 * item.
 */
package com.veldevex.bullhorn.ui.fragment.usersnetwork

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.user.model.User

sealed class UsersNetworkPagingItem {
    data class PostItem(val post: Post?) : UsersNetworkPagingItem()
    data class UserItem(val user: User?) : UsersNetworkPagingItem()
}
