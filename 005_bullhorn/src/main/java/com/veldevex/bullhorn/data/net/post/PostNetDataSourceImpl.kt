/*
 * Implements the post source on top of Api: each load passes the raw response through convert(),
 * then unwraps either the payload alone or the payload together with meta. The two searchable
 * loads use dataWithMeta, while the single-post and explore loads use data.
 */
package com.veldevex.bullhorn.data.net.post

import com.veldevex.bullhorn.data.net.api.Api
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.post.model.PostDto
import com.veldevex.bullhorn.data.net.response.convert

class PostNetDataSourceImpl(private val api: Api) : PostNetDataSource {

    override suspend fun loadPost(postId: String): PostDto {
        return api.getPost(postId).convert().data()
    }

    override suspend fun loadUserPosts(
        userId: String,
        pageIndex: Int,
        query: String,
    ): MetaResult<List<PostDto>> {
        // pageIndex is sent as offset, and an empty query is sent as null rather than as an empty
        // string.
        return api.getUserPosts(
            userId = userId,
            offset = pageIndex,
            search = if (query.isEmpty()) null else query
        ).convert().dataWithMeta()
    }

    override suspend fun loadNetworkLiveNowPosts(networkId: String, pageIndex: Int): List<PostDto> {
        // Here pageIndex goes to the page parameter, whereas the two searchable loads pass it as
        // offset.
        return api.getExploreLiveNowPosts(page = pageIndex, networkId = networkId)
            .convert()
            .data()
    }

    override suspend fun loadNetworkScheduledPosts(networkId: String, pageIndex: Int): List<PostDto> {
        return api.getExploreScheduledPosts(page = pageIndex, networkId = networkId)
            .convert()
            .data()
    }

    override suspend fun loadNetworkFeaturedPosts(networkId: String, pageIndex: Int): List<PostDto> {
        return api.getFeaturedPosts(page = pageIndex, networkId = networkId)
            .convert()
            .data()
    }

    override suspend fun loadNetworkPosts(
        networkId: String,
        pageIndex: Int,
        query: String,
    ): MetaResult<List<PostDto>> {
        // Unlike loadUserPosts, the query is forwarded unchanged, so an empty string is sent as
        // is.
        return api.getNetworkPosts(networkId = networkId, offset = pageIndex, search = query)
            .convert()
            .dataWithMeta()
    }

    override suspend fun toggleRemind(postId: String) {
        // Whatever the call returns is ignored; no convert() step runs here.
        api.togglePostRemind(postId)
    }
}
