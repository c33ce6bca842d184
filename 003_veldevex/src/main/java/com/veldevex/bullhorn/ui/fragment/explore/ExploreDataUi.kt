/*
 * Explore sections resolved into users and posts; any section not provided stays null.
 */
package com.veldevex.bullhorn.ui.fragment.explore

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.user.model.User

data class ExploreDataUi(
    val recentUsers: List<User>? = null,
    val featuredPosts: List<Post>? = null,
    val featuredUsers: List<User>? = null,
)
