/*
 * Implements PostDbDataSource by getting the post DAO from AppDatabase on each call and delegating
 * to it.
 */
package com.veldevex.bullhorn.data.database.post

import com.veldevex.bullhorn.data.database.AppDatabase
import com.veldevex.bullhorn.data.database.post.model.PostDbo

class PostDbDataSourceImpl(
    private val database: AppDatabase
) : PostDbDataSource {

    override suspend fun getPosts(): List<PostDbo> {
        return database.postDao().getPosts()
    }

    /**
     * The list is spread into the vararg insert, so clashing rows are replaced and unlisted rows
     * stay.
     */
    override suspend fun updatePosts(posts: List<PostDbo>) {
        database.postDao()
            .insertPosts(*posts.toTypedArray())
    }
}
