/*
 * Resolved explore content as users and posts; each list defaults to null, so any section can stay
 * unset on its own.
 */
package com.veldevex.bullhorn.ui.main.fragment.explore

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.user.model.User

data class ExploreDataUi(
    val recentUsers: List<User>? = null,
    val featuredPosts: List<Post>? = null,
    val featuredUsers: List<User>? = null
)
