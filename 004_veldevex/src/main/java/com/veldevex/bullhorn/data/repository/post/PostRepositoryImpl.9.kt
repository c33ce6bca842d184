package com.veldevex.bullhorn.data.repository.post

import com.veldevex.bullhorn.data.net.post.PostNetDataSource
import com.veldevex.bullhorn.data.net.post.mapper.toDomain
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostTranscript
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class PostRepositoryImpl(
    private val postNetDataSource: PostNetDataSource,
    private val ioDispatcher: CoroutineDispatcher
) : PostRepository {

    /**
     * Exceptions from loading, handlePostsResult or conversion all come back as a failed Result
     * instead of being thrown.
     */
    override suspend fun loadActualPosts(): Result<List<Post>> =
        runCatching {
            // Only the network call moves to ioDispatcher; result handling and conversion run on
            // the caller's dispatcher.
            val posts = withContext(ioDispatcher) {
                postNetDataSource.loadActualPosts()
            }
            handlePostsResult(posts)
        }.mapCatching { posts ->
            // Posts that cannot be converted are dropped
            posts.mapNotNull { convertPost(it) }
        }

    override suspend fun loadTranscript(postId: String): Result<PostTranscript> =
        runCatching {
            withContext(ioDispatcher) {
                postNetDataSource
                    .loadPostTranscript(postId)
                    .toDomain()
            }
        }

    companion object
}
