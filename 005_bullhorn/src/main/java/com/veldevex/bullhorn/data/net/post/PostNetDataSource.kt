/*
 * Suspending contract for fetching posts: one post by id, pages of a user's or network's posts,
 * and live, scheduled and featured network pages, plus toggling a post reminder. Only the user and
 * network searches return meta alongside the list.
 */
package com.veldevex.bullhorn.data.net.post

import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.post.model.PostDto

interface PostNetDataSource {
    suspend fun loadPost(postId: String): PostDto

    suspend fun loadUserPosts(userId: String, pageIndex: Int, query: String): MetaResult<List<PostDto>>

    suspend fun loadNetworkLiveNowPosts(networkId: String, pageIndex: Int): List<PostDto>

    suspend fun loadNetworkScheduledPosts(networkId: String, pageIndex: Int): List<PostDto>

    suspend fun loadNetworkFeaturedPosts(networkId: String, pageIndex: Int): List<PostDto>

    suspend fun loadNetworkPosts(networkId: String, pageIndex: Int, query: String): MetaResult<List<PostDto>>

    suspend fun toggleRemind(postId: String)
}
