package com.veldevex.bullhorn.data.repository.post

import com.veldevex.bullhorn.data.net.common.mapper.toDto
import com.veldevex.bullhorn.data.net.post.PostNetDataSource
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.Post
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class PostRepositoryImpl(
    private val ioDispatcher: CoroutineDispatcher,
    private val postNetDataSource: PostNetDataSource,
) : PostRepository {

    companion object

    /**
     * Only a failed network load yields null; exceptions thrown while mapping or converting in
     * onSuccess are not caught and reach the caller.
     */
    override suspend fun loadPost(postId: String): Post? =
        runCatching {
            // No open context is sent here, unlike loadPostProfile.
            withContext(ioDispatcher) { postNetDataSource.loadPost(postId, null) }
        }.fold(
            onSuccess = { convertPost(mapAndUpdatePost(it)) },
            onFailure = { null }
        )

    /**
     * Success is reported only after the post is cached; load failures are returned converted
     * rather than thrown.
     */
    override suspend fun loadPostProfile(
        postId: String,
        openContext: PageOpenContext
    ): Result<Unit> =
        runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.loadPost(postId, openContext.toDto())
            }
        }.fold(
            onSuccess = {
                val post = mapAndUpdatePost(it, true)
                cachePosts(listOf(post))
                Result.success(Unit)
            },
            onFailure = { Result.failure(convertExceptionToDataError(it)) }
        )
}
