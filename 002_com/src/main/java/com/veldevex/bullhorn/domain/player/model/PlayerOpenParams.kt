/*
 * Holds what is needed to open the player on one post: its id, the list it plays within, an
 * optional start position and autoplay and transcript flags. The factories leave the other values
 * at their defaults.
 */
package com.veldevex.bullhorn.domain.player.model

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.mapper.singlePostsSource

data class PlayerOpenParams(
    val postId: String,
    val source: PostsSource,
    val position: Int? = null,
    val shouldPlay: Boolean = true,
    val isTranscriptActive: Boolean = false,
) {
    companion object {
        fun fromPostId(postId: String): PlayerOpenParams {
            return PlayerOpenParams(
                postId = postId,
                source = singlePostsSource(postId),
            )
        }

        /**
         * A given source is used as is; without one, the list holds only this post.
         */
        fun fromPost(post: Post, source: PostsSource? = null): PlayerOpenParams {
            return PlayerOpenParams(
                postId = post.id,
                source = source ?: singlePostsSource(post),
            )
        }
    }
}
