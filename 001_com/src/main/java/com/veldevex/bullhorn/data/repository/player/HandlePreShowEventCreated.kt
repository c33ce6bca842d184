/*
 * Function object that returns the Bulletin updated with a newly created pre-show event and its
 * tile, both read from one notification.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.model.Bulletin

private class HandlePreShowEventCreated(
    private val notification: SessionNotification
) : (Bulletin) -> Bulletin {
    /**
     * After the cast, smart casting lets notification.tile be read without a second cast.
     */
    override fun invoke(it: Bulletin): Bulletin =
        it.handlePreShowEventCreated(
            (notification as SessionNotification.PreShowEventCreated).event,
            notification.tile
        )
}
