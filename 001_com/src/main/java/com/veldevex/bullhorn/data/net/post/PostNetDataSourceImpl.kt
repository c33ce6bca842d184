/*
 * Fetches posts by calling an Api endpoint, passing its response through convert, and unwrapping
 * the converted result. The two query-based listings return paging metadata through dataWithMeta,
 * while the single post and the network's live, scheduled and featured lists return only data.
 */
package com.veldevex.bullhorn.data.net.post

import com.veldevex.bullhorn.data.net.Api
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.post.model.PostDto
import com.veldevex.bullhorn.data.net.response.convert

class PostNetDataSourceImpl(
  private val api: Api,
) : PostNetDataSource {

  override suspend fun loadPost(postId: String): PostDto {
    val result = api.getPost(postId)
    val converted = result.convert()

    return converted.data()
  }

  override suspend fun loadUserPosts(userId: String, pageIndex: Int, query: String): MetaResult<List<PostDto>> {
    // An empty query is sent as null, unlike loadNetworkPosts, which forwards its query string
    // unchanged.
    val result = api.getUserPosts(userId, pageIndex, query.ifEmpty { null })
    val converted = result.convert()

    return converted.dataWithMeta()
  }

  override suspend fun loadNetworkLiveNowPosts(networkId: String, pageIndex: Int): List<PostDto> {
    // The Api takes pageIndex before networkId here, the reverse of this method's parameter order.
    val result = api.getExploreLiveNowPosts(pageIndex, networkId)
    val converted = result.convert()

    return converted.data()
  }

  override suspend fun loadNetworkScheduledPosts(networkId: String, pageIndex: Int): List<PostDto> {
    val result = api.getExploreScheduledPosts(pageIndex, networkId)
    val converted = result.convert()

    return converted.data()
  }

  override suspend fun loadNetworkFeaturedPosts(networkId: String, pageIndex: Int): List<PostDto> {
    val result = api.getFeaturedPosts(pageIndex, networkId)
    val converted = result.convert()

    return converted.data()
  }

  override suspend fun loadNetworkPosts(networkId: String, pageIndex: Int, query: String): MetaResult<List<PostDto>> {
    val result = api.getNetworkPosts(networkId, pageIndex, query)
    val converted = result.convert()

    return converted.dataWithMeta()
  }

  override suspend fun toggleRemind(postId: String) {
    // The Api result is neither converted nor returned, so callers get no unwrapped response from
    // this call.
    api.togglePostRemind(postId)
  }
}
