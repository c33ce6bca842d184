/*
 * Bundles an optional post, post ID, source and position for opening the player, and starts
 * playback unless shouldPlay is false.
 */
package com.veldevex.bullhorn.domain.player.model

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource

data class PlayerOpenParams(
    val post: Post? = null,
    val postId: String? = null,
    val source: PostsSource? = null,
    val position: Int? = null,
    val shouldPlay: Boolean = true,
)
