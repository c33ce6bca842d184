/*
 * Declares the post operations the domain layer depends on: synchronous and LiveData reads,
 * suspending network loads, and per-post actions such as likes, reminders, playback offsets,
 * meeting rooms and transcripts. List loaders hand back string lists, while the actual, by-name
 * and autoplay loaders return Post objects. Every suspend call except initialize and loadPost
 * reports its outcome as a Result.
 */
package com.veldevex.bullhorn.domain.post

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams
import com.veldevex.bullhorn.domain.player.model.PlaybackOffset
import com.veldevex.bullhorn.domain.player.model.PostMeetingRoom
import com.veldevex.bullhorn.domain.post.model.LPost
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.domain.post.model.PostStatus
import com.veldevex.bullhorn.domain.post.model.PostTranscript

interface PostRepository {
    suspend fun initialize()

    fun getAllPostsLiveData(): LiveData<List<LPost>>
    /**
     * These synchronous lookups return nullable values, so callers must handle a post that is
     * absent.
     */
    fun getLPost(postId: String): LPost?
    fun getPost(postId: String): Post?
    fun getPostLiveData(postId: String?): LiveData<Post?>
    /**
     * The block receives the current LPost and returns the value that replaces it.
     */
    fun updatePostProperty(postId: String, block: (LPost) -> LPost)

    /**
     * Result<Unit> reports only success or failure and carries no data.
     */
    suspend fun checkPostAvailable(postId: String): Result<Unit>
    suspend fun loadPost(postId: String): Post?
    suspend fun loadPostProfile(postId: String, openContext: PageOpenContext): Result<Unit>
    suspend fun togglePostLike(postId: String): Result<Unit>
    suspend fun togglePostRemind(postId: String): Result<Unit>

    suspend fun loadPlaybackOffset(
        postId: String,
        timestamp: Long,
        offset: Int,
    ): Result<PlaybackOffset>
    suspend fun uploadPlaybackOffset(
        postId: String,
        playbackOffset: PlaybackOffset,
    ): Result<PlaybackOffset>
    suspend fun loadMeetingRoom(postId: String): Result<PostMeetingRoom>

    /**
     * The paged result wraps a string list in MetaResult rather than returning Post objects.
     */
    suspend fun loadUserPosts(
        userId: String,
        pageParams: PageQueryLoadParams,
    ): Result<MetaResult<List<String>>>

    /**
     * These three network loaders take no paging parameters and return plain string lists.
     */
    suspend fun loadNetworkLiveNowPosts(networkId: String): Result<List<String>>
    suspend fun loadNetworkScheduledPosts(networkId: String): Result<List<String>>
    suspend fun loadNetworkFeaturedPosts(networkId: String): Result<List<String>>
    /**
     * postStatus is nullable, so a caller may pass no status.
     */
    suspend fun loadNetworkPosts(
        networkId: String,
        pageParams: PageQueryLoadParams,
        postStatus: PostStatus?,
    ): Result<MetaResult<List<String>>>

    /**
     * Takes PageLoadParams, not the PageQueryLoadParams used by the user and network loaders.
     */
    suspend fun loadCategoryPosts(
        networkId: String,
        categoryId: String,
        pageParams: PageLoadParams,
    ) : Result<MetaResult<List<String>>>

    suspend fun loadFavoritePosts(pageParams: PageLoadParams): Result<MetaResult<List<String>>>

    /**
     * A post whose user is unknown comes back as a failed Result, not as null.
     */
    suspend fun loadPostByName(username: String, postName: String): Result<Post>
    suspend fun loadActualPosts(): Result<List<Post>>

    suspend fun loadTranscript(postId: String): Result<PostTranscript>

    suspend fun loadAutoplayPosts(
        postId: String,
        sourceType: PostSourceType,
    ): Result<List<Post>>
}
