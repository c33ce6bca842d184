/*
 * Matches two posts by id alone, ignoring every other field of both.
 */
package com.veldevex.bullhorn.data.repository.post

import com.veldevex.bullhorn.domain.post.model.Post

object UpdatePostsMatcher : (Post, Post) -> Boolean {

    override operator fun invoke(it1: Post, it2: Post): Boolean {
        return it1.id == it2.id
    }
}
