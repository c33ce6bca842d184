/*
 * Function object that returns the Bulletin with one timeline event, chosen by id from a
 * notification, handled as deleted.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.model.Bulletin

private class HandleTimelineEventDeleted(
    private val notification: SessionNotification
) : (Bulletin) -> Bulletin {
    /**
     * The cast throws ClassCastException unless the notification is TimelineEventDeleted.
     */
    override fun invoke(it: Bulletin): Bulletin =
        it.handleTimelineEventDeleted(
            (notification as SessionNotification.TimelineEventDeleted).id
        )
}
