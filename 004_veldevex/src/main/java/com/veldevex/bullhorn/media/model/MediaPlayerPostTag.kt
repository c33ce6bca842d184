/*
 * Player tag for a post, whose start position comes from an explicit position or from the post's
 * stored playback position.
 */
package com.veldevex.bullhorn.media.model

import com.veldevex.bullhorn.domain.post.model.Post

data class MediaPlayerPostTag(
        val post: Post,
        val position: Int?,
        override val mediaId: PlayerMediaId
) : MediaPlayerTag {
        /**
         * A position of 5000 gives 5000L; a null position falls back to post.playbackPosition.
         */
        override val startPosition: Long? = (position ?: post.playbackPosition).toLong()
}
