/*
 * Declares suspend operations for writing and reading post rows in the local database.
 */
package com.veldevex.bullhorn.data.database.post

import com.veldevex.bullhorn.data.database.post.model.PostDbo

interface PostDbDataSource {
    suspend fun updatePosts(posts: List<PostDbo>)
    suspend fun getPosts(): List<PostDbo>
}
