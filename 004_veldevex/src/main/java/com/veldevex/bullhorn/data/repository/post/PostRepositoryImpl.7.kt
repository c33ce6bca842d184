package com.veldevex.bullhorn.data.repository.post

import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.post.PostNetDataSource
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.PostStatus
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class PostRepositoryImpl(
    private val postNetDataSource: PostNetDataSource,
    private val ioDispatcher: CoroutineDispatcher,
) : PostRepository {

    override suspend fun loadNetworkFeaturedPosts(networkId: String): Result<List<String>> {
        // Any exception from the network call or from handling its result comes back as a failed
        // Result instead of being thrown.
        return runCatching {
            withContext(ioDispatcher) {
                // Featured posts are read as a single page, so callers get only the post ids, with
                // no paging metadata.
                postNetDataSource.loadNetworkFeaturedPosts(networkId, PageLoadParams.singlePage())
            }.let {
                // Only the network call runs on ioDispatcher. The result handling and id mapping
                // run on the caller's context.
                handlePostsResult(it)
            }.map { post -> post.id }
        }
    }

    override suspend fun loadNetworkPosts(
        networkId: String,
        pageParams: PageQueryLoadParams,
        postStatus: PostStatus?,
    ): Result<MetaResult<List<String>>> {
        return runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.loadNetworkPosts(networkId, pageParams, postStatus)
            }.let {
                handlePostsMetaResult(it)
            }
        }
    }

    companion object

}
