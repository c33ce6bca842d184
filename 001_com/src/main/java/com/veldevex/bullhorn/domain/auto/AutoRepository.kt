/*
 * Declares loading a feed by query and exposing already-downloaded posts.
 */
package com.veldevex.bullhorn.domain.auto

import com.veldevex.bullhorn.domain.post.model.Post

interface AutoRepository {

    val downloadedPosts: List<Post>

    suspend fun loadFeed(query: String): Result<List<Post>>
}
