/*
 * Builds plain Post lists from two sources: loadFeed fetches page 1 of network posts for a query,
 * and getDownloadedPosts reads the current downloads. Both pass items through transformListData
 * and keep only Posts.
 */
package com.veldevex.bullhorn.data.repository.auto

import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.download.DownloadRepository
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.transform.TransformRepository

class AutoRepositoryImpl(
    private val postRepository: PostRepository,
    private val downloadRepository: DownloadRepository,
    private val transformRepository: TransformRepository
) : AutoRepository {
    override suspend fun loadFeed(query: String): Result<List<Post>> {
        // A failed fetch passes through map unchanged, so only a successful result is transformed.
        return postRepository.loadNetworkPosts("<APP_ID>", 1, query).map {
            transformRepository.transformListData(
                it.data as List<*>
            ) { item, _ -> item as? Post }.filterNotNull()
        }
    }

    override fun getDownloadedPosts(): List<Post> {
        return transformRepository.transformListData(
            downloadRepository.getAllDownloadsLiveData().value!!
        ) { item, _ -> item as? Post }.filterNotNull()
    }
}
