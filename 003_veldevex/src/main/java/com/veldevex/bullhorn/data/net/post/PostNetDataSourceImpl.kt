/*
 * Implements PostNetDataSource by forwarding each call to exactly one Api endpoint and unwrapping
 * its response. Every method except toggleRemind runs the Api result through convert() and then
 * either data() or dataWithMeta(), while toggleRemind only calls checkSuccessful(). Paged methods
 * copy pageIndex and pageSize from the load params into the endpoint's pageNumber and pageSize.
 * The class keeps no state of its own beyond the injected api, so its methods do not depend on
 * each other or on call order.
 */
package com.veldevex.bullhorn.data.net.post

import com.veldevex.bullhorn.data.net.api.Api
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.player.model.PlaybackOffsetDto
import com.veldevex.bullhorn.data.net.player.model.PostMeetingRoomDto
import com.veldevex.bullhorn.data.net.post.mapper.toDto
import com.veldevex.bullhorn.data.net.post.model.PostDto
import com.veldevex.bullhorn.data.net.post.model.PostTranscriptDto
import com.veldevex.bullhorn.data.net.response.checkSuccessful
import com.veldevex.bullhorn.data.net.response.convert
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams
import com.veldevex.bullhorn.domain.post.model.PostStatus

/**
 * The api is the only dependency, and every network call goes through it.
 */
class PostNetDataSourceImpl(
    private val api: Api
) : PostNetDataSource {

    /**
     * A null context is forwarded unchanged to getPost.
     */
    override suspend fun loadPost(postId: String, context: String?): PostDto {
        return api.getPost(postId, context).convert().data()
    }

    override suspend fun loadPostByName(username: String, postName: String): PostDto {
        return api.getPostByName(username, postName).convert().data()
    }

    override suspend fun loadUserPosts(
        userId: String,
        pageParams: PageQueryLoadParams,
    ): MetaResult<List<PostDto>> {
        // Returns the list together with its MetaResult wrapper, unlike the live-now, scheduled
        // and featured loaders, which return a plain list.
        return api.getUserPosts(
            accountId = userId,
            pageNumber = pageParams.pageIndex,
            pageSize = pageParams.pageSize,
            // An empty query is sent as no query at all
            query = pageParams.query?.ifEmpty { null },
        )
            .convert()
            .dataWithMeta()
    }

    /**
     * The live-now, scheduled and featured loaders share this shape: network id plus page numbers
     * in, data() out, with no query and no MetaResult.
     */
    override suspend fun loadNetworkLiveNowPosts(
        networkId: String,
        pageParams: PageLoadParams,
    ): List<PostDto> {
        return api.getExploreLiveNowPosts(
            pageNumber = pageParams.pageIndex,
            pageSize = pageParams.pageSize,
            networkId = networkId,
        )
            .convert()
            .data()
    }

    override suspend fun loadNetworkScheduledPosts(
        networkId: String,
        pageParams: PageLoadParams,
    ): List<PostDto> {
        return api.getExploreScheduledPosts(
            pageNumber = pageParams.pageIndex,
            pageSize = pageParams.pageSize,
            networkId = networkId,
        )
            .convert()
            .data()
    }

    override suspend fun loadNetworkFeaturedPosts(
        networkId: String,
        pageParams: PageLoadParams,
    ): List<PostDto> {
        return api.getFeaturedPosts(
            pageNumber = pageParams.pageIndex,
            pageSize = pageParams.pageSize,
            networkId = networkId,
        )
            .convert()
            .data()
    }

    override suspend fun loadNetworkPosts(
        networkId: String,
        pageParams: PageQueryLoadParams,
        postStatus: PostStatus?,
    ): MetaResult<List<PostDto>> {
        // Unlike loadUserPosts, an empty query string is sent as is here. A null postStatus stays
        // null through the safe call, while a non-null one is mapped with toDto().
        return api.getNetworkPosts(
            networkId = networkId,
            pageNumber = pageParams.pageIndex,
            pageSize = pageParams.pageSize,
            query = pageParams.query,
            postStatus = postStatus?.toDto()
        )
            .convert()
            .dataWithMeta()
    }

    /**
     * Favourites always send a null query, because PageLoadParams carries no query field.
     */
    override suspend fun loadFavoritePosts(pageParams: PageLoadParams): MetaResult<List<PostDto>> {
        return api.getFavoritePosts(
            pageNumber = pageParams.pageIndex,
            pageSize = pageParams.pageSize,
            query = null,
        )
            .convert()
            .dataWithMeta()
    }

    override suspend fun loadActualPosts(): List<PostDto> {
        return api.getActualPosts().convert().data()
    }

    /**
     * The value from data() is discarded. The call runs only for the effect of the
     * convert().data() chain, and loadLikeOff works the same way.
     */
    override suspend fun postLikeOn(postId: String) {
        api.postLikeOn(postId).convert().data()
    }

    override suspend fun postLikeOff(postId: String) {
        api.postLikeOff(postId).convert().data()
    }

    /**
     * Only checkSuccessful() is applied, so no response body is converted or read.
     */
    override suspend fun toggleRemind(postId: String) {
        api.togglePostRemind(postId).checkSuccessful()
    }

    /**
     * The three arguments go to getPostPlaybackOffset in the same order they arrive.
     */
    override suspend fun loadPostPlaybackOffset(
        postId: String,
        timestamp: Long,
        offset: Int
    ): PlaybackOffsetDto {
        return api.getPostPlaybackOffset(postId, timestamp, offset)
            .convert()
            .data()
    }

    /**
     * Returns the server's version of the offset from data(), not the playbackOffset that was
     * passed in.
     */
    override suspend fun uploadPostPlaybackOffset(
        postId: String,
        playbackOffset: PlaybackOffsetDto
    ): PlaybackOffsetDto {
        return api.sendPostPlaybackOffset(postId, playbackOffset)
            .convert()
            .data()
    }

    override suspend fun loadPostMeetingRoom(
        postId: String
    ): PostMeetingRoomDto {
        return api.getPostMeetingRoom(postId)
            .convert()
            .data()
    }

    override suspend fun loadPostTranscript(
        postId: String,
    ): PostTranscriptDto {
        return api.getPostTranscript(postId)
            .convert()
            .data()
    }

    /**
     * The limit is forwarded unchanged, so any bound on the list size is applied by the endpoint,
     * not here.
     */
    override suspend fun loadAutoplayPosts(
        postId: String,
        limit: Int
    ): List<PostDto> {
        return api.getPostAutoplayList(postId, limit)
            .convert()
            .data()
    }

}
