package com.veldevex.bullhorn.data.repository.post

import com.veldevex.bullhorn.data.net.post.PostNetDataSource
import com.veldevex.bullhorn.domain.common.PageLoadParams
import com.veldevex.bullhorn.domain.post.PostRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class PostRepositoryImpl(
    val postNetDataSource: PostNetDataSource,
    private val ioDispatcher: CoroutineDispatcher,
) : PostRepository {

    companion object

    override suspend fun loadNetworkLiveNowPosts(
        networkId: String,
    ): Result<List<String>> = runCatching {
        // The network load runs on ioDispatcher, off the caller's dispatcher.
        val posts = withContext(ioDispatcher) {
            postNetDataSource.loadNetworkLiveNowPosts(
                networkId,
                PageLoadParams.singlePage()
            )
        }
        // Only post ids are returned, in the list's order.
        handlePostsResult(posts).map { it.id }
    }

    override suspend fun loadNetworkScheduledPosts(
        networkId: String,
    ): Result<List<String>> = runCatching {
        val posts = withContext(ioDispatcher) {
            postNetDataSource.loadNetworkScheduledPosts(
                networkId,
                PageLoadParams.singlePage()
            )
        }
        handlePostsResult(posts).map { it.id }
    }
}
