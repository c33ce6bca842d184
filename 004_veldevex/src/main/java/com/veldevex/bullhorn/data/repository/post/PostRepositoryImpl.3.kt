package com.veldevex.bullhorn.data.repository.post

import com.veldevex.bullhorn.data.net.post.PostNetDataSource
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.LPost
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

// This part of the PostRepositoryImpl class holds the toggles for a post's like and
// reminder state: each reads the stored post, flips one flag, saves it, sends the
// change to the network on the IO dispatcher, and reverts the saved copy if that fails.
// Members used here, declared elsewhere in the class:
//   fun getLPost(postId: String): LPost?
//   private fun convertPost(post: LPost): Post?
//   private fun convertExceptionToDataError(e: Throwable): DataError
//   private suspend fun updatePost(post: LPost)
//   private suspend fun cachePosts(posts: List<LPost>)
class PostRepositoryImpl(
    private val postNetDataSource: PostNetDataSource,
    private val ioDispatcher: CoroutineDispatcher
) : PostRepository {

    companion object

    override suspend fun togglePostLike(postId: String): Result<Unit> {
        // A post missing from the store fails with a bare RuntimeException rather than a
        // DataError, and nothing is saved or tracked.
        val post = getLPost(postId)?: return Result.failure(RuntimeException())
        val isLiked = post.liked
        val newPost = post.copy(liked = !isLiked)
        // The flipped copy is saved before the network call so the change shows at once; onFailure
        // restores the original post.
        updatePost(newPost)

        // isLiked holds the state before the toggle, so a liked post sends UnlikeEpisode.
        val trackEvent = if (isLiked) TrackEventBanner.UnlikeEpisode else TrackEventBanner.LikeEpisode
        // Tracking uses the unchanged post; if it can't be converted, the event is still sent
        // without track data.
        val convertedPost = convertPost(post)
        val track = if (convertedPost != null) Tracker.toTracker(convertedPost) else null
        Tracker.trackUIEvent(TrackEventCategory.Explore, trackEvent, track = track)

        return runCatching {
            withContext(ioDispatcher) {
                // Receives the state before the toggle, not the new one.
                togglePostLikeRemote(isLiked, postId)
            }
        }.fold(
            onSuccess = {
                this.cachePosts(listOf(newPost))
                Result.success(Unit)
            },
            onFailure = { exception ->
                updatePost(post)
                Result.failure(convertExceptionToDataError(exception))
            }
        )
    }

    /**
     * Same save-first, revert-on-failure order as togglePostLike, but with no tracking event.
     */
    override suspend fun togglePostRemind(postId: String): Result<Unit> {
        val post = getLPost(postId)?: return Result.failure(RuntimeException())
        val newPost = post.copy(isReminded = !post.isReminded)
        updatePost(newPost)

        return runCatching {
            withContext(ioDispatcher) {
                postNetDataSource.toggleRemind(postId)
            }
        }.fold(
            onSuccess = {
                this.cachePosts(listOf(newPost))
                Result.success(Unit)
            },
            onFailure = { exception ->
                updatePost(post)
                Result.failure(convertExceptionToDataError(exception))
            }
        )
    }

}
