/*
 * Suspending reads and writes of stored posts, which PostDbDataSourceImpl carries out over
 * PostDao.
 */
package com.veldevex.bullhorn.data.database.app.post

import com.veldevex.bullhorn.data.database.app.post.model.PostDbo

interface PostDbDataSource {
    suspend fun getPosts(): List<PostDbo>

    suspend fun updatePosts(posts: List<PostDbo>)
}
