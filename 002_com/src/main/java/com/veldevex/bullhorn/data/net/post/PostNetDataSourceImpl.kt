/*
 * Serves post-related network requests by handing each method to one Api call and unwrapping its
 * response. Most methods pass the response through convert() and then data() for a single payload,
 * or dataWithMeta() for paged lists returned as MetaResult. Paging values are read from
 * PageLoadParams or PageQueryLoadParams and sent as page index and page size. The only state is
 * the injected Api, so the methods can be called in any order.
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

class PostNetDataSourceImpl(
    private val api: Api
) : PostNetDataSource {

    /**
     * The nullable context is forwarded unchanged, so a null here reaches getPost as null.
     */
    override suspend fun loadPost(postId: String, context: String?): PostDto {
        return api.getPost(postId, context).convert().data()
    }

    override suspend fun loadPostByName(username: String, postName: String): PostDto {
        return api.getPostByName(username, postName).convert().data()
    }

    override suspend fun loadUserPosts(
        userId: String,
        pageParams: PageQueryLoadParams
    ): MetaResult<List<PostDto>> {
        // Both null and empty queries become null, so a search for "" is sent the same as no
        // search at all.
        return api.getUserPosts(
            userId,
            pageParams.pageIndex,
            pageParams.pageSize,
            pageParams.query.takeIf { !it.isNullOrEmpty() }
        ).convert().dataWithMeta()
    }

    override suspend fun loadNetworkLiveNowPosts(
        networkId: String,
        pageParams: PageLoadParams
    ): List<PostDto> {
        // Api takes the network id last, after page index and size, which is the reverse of this
        // method's parameter order.
        return api.getLiveNowPosts(pageParams.pageIndex, pageParams.pageSize, networkId).convert().data()
    }

    override suspend fun loadNetworkScheduledPosts(
        networkId: String,
        pageParams: PageLoadParams
    ): List<PostDto> {
        return api.getScheduledPosts(pageParams.pageIndex, pageParams.pageSize, networkId).convert().data()
    }

    override suspend fun loadNetworkFeaturedPosts(
        networkId: String,
        pageParams: PageLoadParams
    ): List<PostDto> {
        return api.getFeaturedPosts(pageParams.pageIndex, pageParams.pageSize, networkId).convert().data()
    }

    override suspend fun loadNetworkPosts(
        networkId: String,
        pageParams: PageQueryLoadParams,
        postStatus: PostStatus?
    ): MetaResult<List<PostDto>> {
        // Unlike loadUserPosts, the query is passed as is, so an empty string is sent rather than
        // turned into null. A null postStatus stays null through the safe call, and toDto runs
        // only for a non-null status.
        return api.getNetworkPosts(
            networkId,
            pageParams.pageIndex,
            pageParams.pageSize,
            pageParams.query,
            postStatus?.toDto()
        ).convert().dataWithMeta()
    }

    override suspend fun loadCategoryPosts(
        networkId: String,
        categoryId: String,
        pageParams: PageLoadParams
    ): MetaResult<List<PostDto>> {
        // The category id goes before the network id here, the reverse of the order in this
        // method's signature.
        return api.getCategoryPosts(categoryId, networkId, pageParams.pageIndex, pageParams.pageSize).convert().dataWithMeta()
    }

    override suspend fun loadFavoritePosts(pageParams: PageLoadParams): MetaResult<List<PostDto>> {
        // The third argument is always null from this method.
        return api.getFavoritePosts(pageParams.pageIndex, pageParams.pageSize, null).convert().dataWithMeta()
    }

    override suspend fun loadActualPosts(): List<PostDto> {
        return api.getActualPosts().convert().data()
    }

    override suspend fun postLikeOn(postId: String) {
        // The value from data() is thrown away, and the method returns Unit; postLikeOff below
        // works the same way.
        api.postLikeOn(postId).convert().data()
    }

    override suspend fun postLikeOff(postId: String) {
        api.postLikeOff(postId).convert().data()
    }

    override suspend fun toggleRemind(postId: String) {
        // Uses checkSuccessful instead of the convert().data() chain and returns nothing.
        api.togglePostRemind(postId).checkSuccessful()
    }

    override suspend fun loadPostPlaybackOffset(
        postId: String,
        timestamp: Long,
        offset: Int
    ): PlaybackOffsetDto {
        // The timestamp and offset are sent unchanged, with no checks on their range.
        return api.getPostPlaybackOffset(postId, timestamp, offset).convert().data()
    }

    override suspend fun uploadPostPlaybackOffset(
        postId: String,
        playbackOffset: PlaybackOffsetDto
    ): PlaybackOffsetDto {
        return api.sendPostPlaybackOffset(postId, playbackOffset).convert().data()
    }

    override suspend fun loadPostMeetingRoom(postId: String): PostMeetingRoomDto {
        return api.getPostMeetingRoom(postId).convert().data()
    }

    override suspend fun loadPostTranscript(postId: String): PostTranscriptDto {
        return api.getPostTranscript(postId).convert().data()
    }

    override suspend fun loadAutoplayPosts(
        postId: String,
        limit: Int,
        context: String?
    ): List<PostDto> {
        // The limit and nullable context are forwarded unchanged to the autoplay request for the
        // given post.
        return api.getPostAutoplayList(postId, limit, context).convert().data()
    }
}
