/*
 * Holds the loaded post and its recommended users, both null by default.
 */
package com.veldevex.bullhorn.ui.fragment.postdetails

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.user.model.User

data class PostDetailsDataUi(
    val post: Post? = null,
    val recommendedUsers: List<User>? = null
)
