package com.veldevex.bullhorn.data.repository.post

import com.veldevex.bullhorn.data.net.post.PostNetDataSource
import com.veldevex.bullhorn.data.net.post.mapper.toDomain
import com.veldevex.bullhorn.data.net.post.mapper.toDto
import com.veldevex.bullhorn.domain.player.model.PlaybackOffset
import com.veldevex.bullhorn.domain.player.model.PostMeetingRoom
import com.veldevex.bullhorn.domain.post.PostRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Loads and uploads playback offsets and loads the meeting room of a post,
 * running the network calls on the IO dispatcher and wrapping each outcome
 * in a Result.
 */
class PostRepositoryImpl(
    private val postNetDataSource: PostNetDataSource,
    private val ioDispatcher: CoroutineDispatcher
) : PostRepository {

    companion object

    override suspend fun loadPlaybackOffset(
        postId: String,
        timestamp: Long,
        offset: Int
    ): Result<PlaybackOffset> = runCatching {
        withContext(ioDispatcher) {
            postNetDataSource.loadPostPlaybackOffset(postId, timestamp, offset).toDomain()
        }
    }

    override suspend fun uploadPlaybackOffset(
        postId: String,
        playbackOffset: PlaybackOffset
    ): Result<PlaybackOffset> = runCatching {
        withContext(ioDispatcher) {
            // toDto runs inside runCatching, so a conversion failure also comes back as a failed
            // Result.
            postNetDataSource.uploadPostPlaybackOffset(postId, playbackOffset.toDto()).toDomain()
        }
    }

    override suspend fun loadMeetingRoom(postId: String): Result<PostMeetingRoom> {
        return runCatching {
            // Mapping to the domain model runs on the IO dispatcher, before control returns to the
            // caller's context.
            withContext(ioDispatcher) { postNetDataSource.loadPostMeetingRoom(postId).toDomain() }
        }
    }
}
