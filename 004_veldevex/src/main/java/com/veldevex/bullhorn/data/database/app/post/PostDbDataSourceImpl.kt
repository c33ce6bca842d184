package com.veldevex.bullhorn.data.database.app.post

import com.veldevex.bullhorn.data.database.app.AppDatabase
import com.veldevex.bullhorn.data.database.app.post.model.PostDbo

class PostDbDataSourceImpl(
    private val database: AppDatabase
) : PostDbDataSource {

    override suspend fun getPosts(): List<PostDbo> {
        return database.postDao().getPosts()
    }

    /**
     * All posts go through one insert call, so Room writes them in a single transaction; an empty
     * list inserts nothing.
     */
    override suspend fun updatePosts(posts: List<PostDbo>) {
        database.postDao().insertPosts(*posts.toTypedArray())
    }
}
