package com.veldevex.bullhorn.data.repository.post

import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.post.PostNetDataSource
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.Post
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class PostRepositoryImpl(
    private val postNetDataSource: PostNetDataSource,
    private val ioDispatcher: CoroutineDispatcher,
    ) : PostRepository {

    companion object

    override suspend fun loadPostByName(username: String, postName: String): Result<Post> {
        val postDto = kotlin.runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.loadPostByName(username, postName)
            }
        }
            .getOrElse {
                // Returns from loadPostByName itself, so a network failure skips mapping and
                // caching and yields the converted DataError.
                return Result.failure(convertExceptionToDataError(it))
            }
        val lPost = mapAndUpdatePost(postDto)
        // Caching happens before conversion, so the post stays cached even when conversion below
        // yields null.
        cachePosts(listOf(lPost))
        return convertPost(lPost)?.let {
            Result.success(it)
        } ?: Result.failure(DataError.PostUserNotFound)
    }

    override suspend fun loadUserPosts(userId: String, pageParams: PageQueryLoadParams): Result<MetaResult<List<String>>> {
        // Failures here, including ones thrown by handlePostsMetaResult, are returned as caught,
        // without DataError conversion.
        return kotlin.runCatching {
            val metaResult = withContext(ioDispatcher) {
                postNetDataSource.loadUserPosts(userId, pageParams)
            }
            handlePostsMetaResult(metaResult)
        }
    }

}
