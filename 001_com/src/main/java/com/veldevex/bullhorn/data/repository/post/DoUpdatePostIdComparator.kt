/*
 * Decides whether two posts match by comparing only their ids, ignoring every other field.
 */
package com.veldevex.bullhorn.data.repository.post

import com.veldevex.bullhorn.domain.post.model.Post

internal object DoUpdatePostIdComparator : (Post, Post) -> Boolean {
    override fun invoke(current: Post, new: Post) = current.id == new.id
}
