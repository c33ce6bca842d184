/*
 * Copies a post with the end time carried by a live-ended session notification.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.post.model.Post

internal class PostEndTimeUpdate(
    private val notification: SessionNotification,
) : (Post) -> Post {
    /**
     * The notification must be LiveEnded; any other subtype makes the cast throw
     * ClassCastException.
     */
    override fun invoke(post: Post) =
        post.copy(
            endTime = (notification as SessionNotification.LiveEnded).endTime,
        )
}
