/*
 * Declares the post store. Posts are read directly by id or observed through LiveData, changed
 * through update calls, and fetched by suspending loaders that return Result. The paged loaders
 * take a page index and a query and wrap their lists in MetaResult. The live-now, scheduled and
 * featured loaders return plain lists.
 */
package com.veldevex.bullhorn.domain.post

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.domain.post.model.Post

interface PostRepository {

    suspend fun initialize()

    fun getAllPostsLiveData(): LiveData<List<Post>>

    fun getPost(postId: String): Post?

    fun getPostLiveData(postId: String?): LiveData<Post?>

    fun updatePost(post: Post)

    /**
     * block receives the current post and returns the post to store in its place.
     */
    fun updatePostProperty(postId: String, block: (post: Post) -> Post)

    fun togglePostRemind(postId: String): Unit

    suspend fun loadPostProfile(postId: String): Result<Post>

    suspend fun loadUserPosts(
        userId: String,
        pageIndex: Int,
        query: String
    ): Result<MetaResult<List<Post>>>

    suspend fun loadNetworkLiveNowPosts(
        networkId: String
    ): Result<List<Post>>

    suspend fun loadNetworkScheduledPosts(
        networkId: String
    ): Result<List<Post>>

    suspend fun loadNetworkFeaturedPosts(
        networkId: String
    ): Result<List<Post>>

    suspend fun loadNetworkPosts(
        networkId: String,
        pageIndex: Int,
        query: String
    ): Result<MetaResult<List<Post>>>
}
