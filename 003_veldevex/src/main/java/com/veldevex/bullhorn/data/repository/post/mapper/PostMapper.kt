package com.veldevex.bullhorn.data.repository.post.mapper

import com.veldevex.bullhorn.domain.post.model.LPost
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.user.model.User

/**
 * The Post takes its id from this LPost and keeps the whole LPost as `base`.
 */
fun LPost.toPost(user: User): Post {
    return Post(
        id = id,
        base = this,
        user = user,
    )
}
