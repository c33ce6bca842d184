package com.veldevex.bullhorn.data.repository.post

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.veldevex.bullhorn.data.database.app.post.PostDbDataSource
import com.veldevex.bullhorn.data.database.app.post.mapper.toDomain
import com.veldevex.bullhorn.data.net.post.PostNetDataSource
import com.veldevex.bullhorn.data.net.response.ResponseCode
import com.veldevex.bullhorn.data.net.response.ResponseError
import com.veldevex.bullhorn.data.repository.post.mapper.toPost
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.LPost
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.user.UserRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PostRepositoryImpl(
    private val postDbDataSource: PostDbDataSource,
    internal val postNetDataSource: PostNetDataSource,
    private val userRepository: UserRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : PostRepository {
    companion object {
        private const val AUTOPLAY_POSTS_LIMIT = 20
    }

    private var _posts: MutableList<LPost> = mutableListOf()
    /**
     * Until initialize emits, observers see _posts itself as the initial value.
     */
    private val postsLiveData: MutableLiveData<List<LPost>> = MutableLiveData(_posts)

    override fun getAllPostsLiveData(): LiveData<List<LPost>> = postsLiveData

    override suspend fun initialize() {
        val posts = withContext(defaultDispatcher) {
            postDbDataSource.getPosts().map { it.toDomain() }
        }
        // Setting LiveData.value is only allowed on the main thread, so _posts is also changed
        // here to keep the list and the emitted value in step. toList() sends observers a copy, so
        // later changes to _posts don't reach them until the next emission.
        withContext(Dispatchers.Main.immediate) {
            _posts.addAll(posts)
            postsLiveData.value = _posts.toList()
        }
    }

    override fun getLPost(postId: String): LPost? {
        return _posts.firstOrNull { it.id == postId }
    }

    override fun getPost(postId: String): Post? {
        return getLPost(postId)?.let { convertPost(it) }
    }

    override fun getPostLiveData(postId: String?): LiveData<Post?> {
        return postsLiveData
            .map { posts -> posts.firstOrNull { it.id == postId } }
            .map { post: LPost? -> post?.let { convertPost(it) } }
    }

    override fun updatePostProperty(postId: String, block: LPost.() -> LPost) {
        // An unknown postId is ignored and nothing is updated.
        getLPost(postId)?.let {
            doUpdatePost(block(it))
        }
    }

    private fun convertPost(post: LPost): Post? {
        // Returns null when the post's user isn't known, so getPost can be null even when the post
        // exists.
        val user = userRepository.getUser(post.userId) ?: return null
        return post.toPost(user)
    }

    private fun convertExceptionToDataError(e: Throwable): DataError {
        return when {
            // A Forbidden server response means the post can't be shown, so it is reported as
            // PostNotFound.
            e is ResponseError.ServerError && e.code == ResponseCode.Forbidden.code -> {
                DataError.PostNotFound
            }
            else -> DataError.from(e)
        }
    }

    override suspend fun checkPostAvailable(postId: String): Result<Unit> {
        return try {
            withContext(ioDispatcher) {
                // Only whether the load succeeds matters, so the loaded post is discarded.
                postNetDataSource.loadPost(postId, null)
            }
            Result.success(Unit)
        } catch (ex: Throwable) {
            val error = convertExceptionToDataError(ex)
            Result.failure(error)
        }
    }

}
