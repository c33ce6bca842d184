/*
 * Declares the suspend network calls for posts: single lookups by id or by username and post name,
 * lists per user, network, category and favorites, like and reminder actions, playback position
 * sync, meeting room and transcript fetches, and autoplay suggestions. Every method returns raw
 * DTOs, which the extension functions in PostDtoMapperKt turn into domain models, and must be
 * called from a coroutine.
 */
package com.veldevex.bullhorn.data.net.post

import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.player.model.PlaybackOffsetDto
import com.veldevex.bullhorn.data.net.player.model.PostMeetingRoomDto
import com.veldevex.bullhorn.data.net.post.model.PostDto
import com.veldevex.bullhorn.data.net.post.model.PostTranscriptDto
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams
import com.veldevex.bullhorn.domain.post.model.PostStatus

interface PostNetDataSource {
    suspend fun loadPost(postId: String, context: String?): PostDto

    suspend fun loadPostByName(username: String, postName: String): PostDto

    /**
     * The list calls that take PageQueryLoadParams, along with the category and favorites lists,
     * wrap their result in MetaResult, while the live, scheduled and featured network lists return
     * a bare List.
     */
    suspend fun loadUserPosts(
        userId: String,
        pageParams: PageQueryLoadParams
    ): MetaResult<List<PostDto>>

    suspend fun loadNetworkLiveNowPosts(
        networkId: String,
        pageParams: PageLoadParams
    ): List<PostDto>

    suspend fun loadNetworkScheduledPosts(
        networkId: String,
        pageParams: PageLoadParams
    ): List<PostDto>

    suspend fun loadNetworkFeaturedPosts(
        networkId: String,
        pageParams: PageLoadParams
    ): List<PostDto>

    /**
     * postStatus is nullable; PostStatus.toDto gives the wire strings a status maps to.
     */
    suspend fun loadNetworkPosts(
        networkId: String,
        pageParams: PageQueryLoadParams,
        postStatus: PostStatus?
    ): MetaResult<List<PostDto>>

    suspend fun loadCategoryPosts(
        networkId: String,
        categoryId: String,
        pageParams: PageLoadParams
    ): MetaResult<List<PostDto>>

    suspend fun loadFavoritePosts(pageParams: PageLoadParams): MetaResult<List<PostDto>>

    suspend fun loadActualPosts(): List<PostDto>

    suspend fun postLikeOn(postId: String)

    suspend fun postLikeOff(postId: String)

    suspend fun toggleRemind(postId: String)

    /**
     * Sends the caller's timestamp and offset with the post id and returns the PlaybackOffsetDto
     * that comes back.
     */
    suspend fun loadPostPlaybackOffset(postId: String, timestamp: Long, offset: Int): PlaybackOffsetDto

    suspend fun uploadPostPlaybackOffset(postId: String, playbackOffset: PlaybackOffsetDto):
            PlaybackOffsetDto

    suspend fun loadPostMeetingRoom(postId: String): PostMeetingRoomDto

    suspend fun loadPostTranscript(postId: String): PostTranscriptDto

    /**
     * The nullable context matches what PostSourceType.toAutoplayDto and loadPost accept.
     */
    suspend fun loadAutoplayPosts(postId: String, limit: Int, context: String?): List<PostDto>
}
