package com.veldevex.bullhorn.data.repository.post

import com.veldevex.bullhorn.data.net.post.PostNetDataSource
import com.veldevex.bullhorn.data.net.post.mapper.toAutoplayDto
import com.veldevex.bullhorn.data.net.post.mapper.toDomain
import com.veldevex.bullhorn.data.net.post.model.PostDto
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.LPost
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.domain.user.UserRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class PostRepositoryImpl(
    private val postNetDataSource: PostNetDataSource,
    private val userRepository: UserRepository,
    private val ioDispatcher: CoroutineDispatcher
) : PostRepository {

    private var _posts: List<LPost> = emptyList()

    companion object {

        private const val AUTOPLAY_LIMIT: Int = 20

    }

    override suspend fun loadAutoplayPosts(postId: String, sourceType: PostSourceType): Result<List<Post>> {
        // Any exception from the load or conversion ends up in the returned Result instead of
        // being thrown.
        return kotlin.runCatching {
            withContext(ioDispatcher) {
                // Requests at most AUTOPLAY_LIMIT (20) posts, off the caller's dispatcher.
                postNetDataSource.loadAutoplayPosts(postId, AUTOPLAY_LIMIT, sourceType.toAutoplayDto())
            }.let {
                handlePostsResult(it)
            }.mapNotNull { convertPost(it) }
        }
    }

    private suspend fun mapAndUpdatePost(postDto: PostDto, isProfile: Boolean = false): LPost {
        // The author is stored before the post is mapped.
        userRepository.updatePostUsers(listOf(postDto.user))

        val post = postDto.toDomain(getLPost(postDto.id), isProfile)
        updatePost(post)

        return post
    }

    private suspend fun mapAndUpdateListPosts(posts: List<PostDto>): List<LPost> {
        //user part
        val postUsers = posts.map { it.user }
            .distinctBy { it.id }
        // Users go out before the posts are mapped, and each user id is sent only once.
        userRepository.updatePostUsers(postUsers)

        //posts part
        val posts = posts
            .map {
                val post = it.toDomain(getLPost(it.id))
                // A list load does not say whether the profile was loaded, so the flag is carried
                // over from any cached post with the same id.
                val currentPost = _posts.firstOrNull { currentPost -> post.id == currentPost.id }
                if (currentPost != null) {
                    post.copy(isProfileLoaded = currentPost.isProfileLoaded)
                } else {
                    post
                }
            }
        updatePosts(posts)
        return posts
    }

}
