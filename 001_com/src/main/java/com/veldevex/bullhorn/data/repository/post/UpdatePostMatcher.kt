/*
 * Treats two posts as the same update target when their ids match.
 */
package com.veldevex.bullhorn.data.repository.post

import com.veldevex.bullhorn.domain.post.model.Post

object UpdatePostMatcher : (Post, Post) -> Boolean {

    override operator fun invoke(it1: Post, it2: Post): Boolean {
        return it1.id == it2.id
    }
}
