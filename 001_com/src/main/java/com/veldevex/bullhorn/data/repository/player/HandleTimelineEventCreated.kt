/*
 * Function object that returns the Bulletin updated with a newly created timeline event and its
 * tile, both read from one notification.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.model.Bulletin

private class HandleTimelineEventCreated(
    private val notification: SessionNotification
) : (Bulletin) -> Bulletin {
    /**
     * Smart casting after the first cast lets notification.tile be read directly.
     */
    override fun invoke(it: Bulletin): Bulletin =
        it.handleTimelineEventCreated(
            (notification as SessionNotification.TimelineEventCreated).event,
            notification.tile
        )
}
