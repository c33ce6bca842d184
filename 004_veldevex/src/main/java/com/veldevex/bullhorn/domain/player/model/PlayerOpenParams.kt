/*
 * Bundles what opening the player needs: a post id, the posts source it belongs to, an optional
 * position, and whether to start playing and show the transcript. The factories leave the
 * remaining fields at their defaults.
 */
package com.veldevex.bullhorn.domain.player.model

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.utils.singlePostsSource

data class PlayerOpenParams(
    val postId: String,
    val source: PostsSource,
    val position: Int? = null,
    val shouldPlay: Boolean = true,
    val isTranscriptActive: Boolean = false,
) {
    companion object {
        /**
         * An explicit source wins, and otherwise a single-post source is built from the post.
         */
        fun fromPost(post: Post, source: PostsSource? = null): PlayerOpenParams {
            return PlayerOpenParams(
                postId = post.id,
                source = source ?: singlePostsSource(post)
            )
        }
        fun fromPostId(postId: String): PlayerOpenParams {
            return PlayerOpenParams(
                postId = postId,
                source = singlePostsSource(postId)
            )
        }
    }
}
