/*
 * Copies a post with the playback position, timestamp and, when present, completion flag from a
 * given playback offset.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.domain.player.model.PlaybackOffset
import com.veldevex.bullhorn.domain.post.model.Post

internal class PostPlaybackOffsetUpdate(
    private val playbackOffset: PlaybackOffset,
) : (Post) -> Post {
    /**
     * Offset and timestamp are always overwritten; only the completion flag can fall back to the
     * post's current value.
     */
    override fun invoke(post: Post) =
        post.copy(
            // Keep the current value when the offset carries no completion flag
            playbackCompleted = playbackOffset.completed ?: post.playbackCompleted,
            playbackOffset = playbackOffset.offset,
            playbackTimestamp = playbackOffset.timestamp,
        )
}
