/*
 * Defines post storage: single posts and all posts are observable as LiveData, edits target a post
 * by id, and loads are suspending calls returning Result, paged ones inside MetaResult.
 */
package com.veldevex.bullhorn.domain.post

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.domain.post.model.Post

interface PostRepository {
    suspend fun initialize()

    fun getPostLiveData(postId: String?): LiveData<Post?>
    fun getPost(postId: String): Post?

    suspend fun loadPostProfile(postId: String): Result<Post>

    val allPostsLiveData: LiveData<List<Post>>
    fun updatePost(post: Post)
    /**
     * Derives the replacement from the current post through block instead of taking a whole Post.
     */
    fun updatePostProperty(postId: String, block: (Post) -> Post)
    fun togglePostLike(postId: String)
    fun togglePostRemind(postId: String)

    /**
     * Takes pageIndex and query, matching the shape of loadNetworkPosts.
     */
    suspend fun loadUserPosts(
        userId: String,
        pageIndex: Int,
        query: String
    ): Result<MetaResult<List<Post>>>

    suspend fun loadNetworkLiveNowPosts(networkId: String): Result<List<Post>>
    suspend fun loadNetworkScheduledPosts(networkId: String): Result<List<Post>>
    suspend fun loadNetworkFeaturedPosts(networkId: String): Result<List<Post>>
    suspend fun loadNetworkPosts(
        networkId: String,
        pageIndex: Int,
        query: String
    ): Result<MetaResult<List<Post>>>
}
